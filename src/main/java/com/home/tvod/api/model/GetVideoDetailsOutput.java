package com.home.tvod.api.model;

import java.util.ArrayList;

/**
 * The playback details of one stream (getVideoDetails): URLs, resume position, streaming
 * restriction, subtitles, ads and resolutions. Every field has a value even when the request
 * failed: texts are "", the ad network id is "0", numbers are 0 and lists are empty.
 */
public class GetVideoDetailsOutput {

    private String videoUrl = "";
    private String thirdparty_url = "";
    private String licenseUrl = "";
    private int played_length = 0;
    private boolean streamingRestricted = false;
    private int no_streaming_device = 0;
    private ArrayList<String> subtitlePath = new ArrayList<>();
    private ArrayList<String> subtitleName = new ArrayList<>();
    private ArrayList<String> subtitleLang = new ArrayList<>();
    private String adChannelID = "";
    private String adNetworkID = "0";
    private boolean preRoll = false;
    private boolean midRoll = false;
    private boolean postRoll = false;
    private ArrayList<String> midRollData = new ArrayList<>();
    private ArrayList<String> resolutionFormat = new ArrayList<>();
    private ArrayList<String> resolutionUrls = new ArrayList<>();
    private String defaultResolutionName = "";
    private int defaultResolutionPosn = 0;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThirdparty_url() {
        return thirdparty_url;
    }

    public void setThirdparty_url(String thirdparty_url) {
        this.thirdparty_url = thirdparty_url;
    }

    /**
     * The DRM licence URL; "" for a stream without DRM.
     */
    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    /**
     * Resume position in seconds.
     */
    public int getPlayed_length() {
        return played_length;
    }

    public void setPlayed_length(int played_length) {
        this.played_length = played_length;
    }

    /**
     * True when the server's streaming_restriction is 1, which means this stream may be played
     * (the callers store it as "streaming allowed").
     */
    public boolean isStreamingRestricted() {
        return streamingRestricted;
    }

    public void setStreamingRestricted(boolean streamingRestricted) {
        this.streamingRestricted = streamingRestricted;
    }

    public int getNo_streaming_device() {
        return no_streaming_device;
    }

    public void setNo_streaming_device(int no_streaming_device) {
        this.no_streaming_device = no_streaming_device;
    }

    /**
     * The subtitle files' URLs; getSubtitleName and getSubtitleLang give each one's language
     * name and code at the same index.
     */
    public ArrayList<String> getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(ArrayList<String> subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public ArrayList<String> getSubtitleName() {
        return subtitleName;
    }

    public void setSubtitleName(ArrayList<String> subtitleName) {
        this.subtitleName = subtitleName;
    }

    public ArrayList<String> getSubtitleLang() {
        return subtitleLang;
    }

    public void setSubtitleLang(ArrayList<String> subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

    public String getAdChannelID() {
        return adChannelID;
    }

    public void setAdChannelID(String adChannelID) {
        this.adChannelID = adChannelID;
    }

    /**
     * A whole number as text; "1" is the ad network the ad screen plays.
     */
    public String getAdNetworkID() {
        return adNetworkID;
    }

    public void setAdNetworkID(String adNetworkID) {
        this.adNetworkID = adNetworkID;
    }

    public boolean isPreRoll() {
        return preRoll;
    }

    public void setPreRoll(boolean preRoll) {
        this.preRoll = preRoll;
    }

    public boolean isMidRoll() {
        return midRoll;
    }

    public void setMidRoll(boolean midRoll) {
        this.midRoll = midRoll;
    }

    public boolean isPostRoll() {
        return postRoll;
    }

    public void setPostRoll(boolean postRoll) {
        this.postRoll = postRoll;
    }

    /**
     * Mid-roll positions in whole seconds, as strings.
     */
    public ArrayList<String> getMidRollData() {
        return midRollData;
    }

    public void setMidRollData(ArrayList<String> midRollData) {
        this.midRollData = midRollData;
    }

    /**
     * Resolution names such as "720p" or "BEST"; getResolutionUrls gives each one's URL at the
     * same index.
     */
    public ArrayList<String> getResolutionFormat() {
        return resolutionFormat;
    }

    public void setResolutionFormat(ArrayList<String> resolutionFormat) {
        this.resolutionFormat = resolutionFormat;
    }

    public ArrayList<String> getResolutionUrls() {
        return resolutionUrls;
    }

    public void setResolutionUrls(ArrayList<String> resolutionUrls) {
        this.resolutionUrls = resolutionUrls;
    }

    public String getDefaultResolutionName() {
        return defaultResolutionName;
    }

    public void setDefaultResolutionName(String defaultResolutionName) {
        this.defaultResolutionName = defaultResolutionName;
    }

    /**
     * Index of the default resolution in getResolutionFormat, or -1 when it is not there.
     */
    public int getDefaultResolutionPosn() {
        return defaultResolutionPosn;
    }

    public void setDefaultResolutionPosn(int defaultResolutionPosn) {
        this.defaultResolutionPosn = defaultResolutionPosn;
    }
}
