/*
 * Gathers what one playback needs in a single mutable object: sale flags, identifiers, URLs,
 * display texts, the resume point, streaming limits, ad settings and resolution choices. Each
 * accessor only reads or writes its field with no checks, so a getter returns whatever the last
 * setter stored. Fields never set keep the Java defaults: null for Strings, 0 for ints and false
 * for booleans. The two default-resolution fields are public and are used directly rather than
 * through accessors.
 */
package com.home.tvod.model;

import java.util.ArrayList;

/**
 * The item the player is about to play (a movie, an episode, a trailer or a queue item): its ids,
 * URLs, texts, resume position, streaming restriction, ads and resolutions. The details screens
 * fill it and keep it in Util.dataModel, where the ad and player screens read it. The three lists
 * start empty; every other field stays at its default until set.
 */
public class DataModel {

    /**
     * Unlike every other field, this pair is public with no accessors. Left unset,
     * defaultResolutionPosn is 0, the first entry, not the -1 that GetVideoDetailsOutput uses for
     * "not there".
     */
    public String defaultResolutionName;
    public int defaultResolutionPosn;

    private int isFreeContent;
    private int isAPV;
    private int isPPV;
    private int isConverted;
    /**
     * Strings here stay null until set, so a reader that calls a String method on an unset id gets
     * a NullPointerException.
     */
    private String movieUniqueId;
    private String streamUniqueId;
    private String thirdPartyUrl;
    private String videoUrl;
    private int contentTypesId;
    private String videoTitle;
    private String videoStory;
    private String videoGenre;
    private String videoDuration;
    private String videoReleaseDate;
    private String censorRating;
    private String episode_id;
    private String season_id;
    private String purchase_type;
    private String posterImageId;
    private String tvPoster;
    private int playPos;
    /**
     * Defaults to false, so a model whose filler never sets it reads as streaming not allowed.
     */
    private boolean streamingAllowed;
    private int streamingDevices;
    private int restrictStreamID;
    private String channel_id;
    /**
     * An int here, while GetVideoDetailsOutput gives the network id as text, so the text must be
     * parsed when copied across. Left unset it is 0, which is not the network 1 that the ad screen
     * plays.
     */
    private int adNetworkId;
    /**
     * The three roll settings are ints, while GetVideoDetailsOutput gives them as booleans, so a
     * filler has to turn each into a number. This class does not limit them to 0 and 1.
     */
    private int preRoll;
    private int midRoll;
    private int postRoll;
    private String adDetails;
    /**
     * Each list field holds whatever list object its setter last received, not a copy. A caller
     * that changes its list after passing it in therefore changes this model as well.
     */
    private ArrayList<String> midRollPositions = new ArrayList<>();
    private ArrayList<String> resolutionFormat = new ArrayList<>();
    private ArrayList<String> resolutionUrl = new ArrayList<>();

    public void setIsFreeContent(int isFreeContent) {
        this.isFreeContent = isFreeContent;
    }

    public void setIsAPV(int isAPV) {
        this.isAPV = isAPV;
    }

    public void setIsPPV(int isPPV) {
        this.isPPV = isPPV;
    }

    public void setIsConverted(int isConverted) {
        this.isConverted = isConverted;
    }

    public String getMovieUniqueId() {
        return movieUniqueId;
    }

    public void setMovieUniqueId(String movieUniqueId) {
        this.movieUniqueId = movieUniqueId;
    }

    public String getStreamUniqueId() {
        return streamUniqueId;
    }

    public void setStreamUniqueId(String streamUniqueId) {
        this.streamUniqueId = streamUniqueId;
    }

    public String getThirdPartyUrl() {
        return thirdPartyUrl;
    }

    public void setThirdPartyUrl(String thirdPartyUrl) {
        this.thirdPartyUrl = thirdPartyUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 1, 2 or 4 for a single title, 3 for a series episode.
     */
    public int getContentTypesId() {
        return contentTypesId;
    }

    public void setContentTypesId(int contentTypesId) {
        this.contentTypesId = contentTypesId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoStory() {
        return videoStory;
    }

    public void setVideoStory(String videoStory) {
        this.videoStory = videoStory;
    }

    public void setVideoGenre(String videoGenre) {
        this.videoGenre = videoGenre;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoReleaseDate(String videoReleaseDate) {
        this.videoReleaseDate = videoReleaseDate;
    }

    public void setCensorRating(String censorRating) {
        this.censorRating = censorRating;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }

    public void setPosterImageId(String posterImageId) {
        this.posterImageId = posterImageId;
    }

    public void setTvPoster(String tvPoster) {
        this.tvPoster = tvPoster;
    }

    /**
     * Resume position in seconds.
     */
    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public boolean isStreamingAllowed() {
        return streamingAllowed;
    }

    public void setStreamingAllowed(boolean streamingAllowed) {
        this.streamingAllowed = streamingAllowed;
    }

    public int getStreamingDevices() {
        return streamingDevices;
    }

    public void setStreamingDevices(int streamingDevices) {
        this.streamingDevices = streamingDevices;
    }

    public int getRestrictStreamID() {
        return restrictStreamID;
    }

    public void setRestrictStreamID(int restrictStreamID) {
        this.restrictStreamID = restrictStreamID;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * 1 is the ad network the ad screen plays.
     */
    public int getAdNetworkId() {
        return adNetworkId;
    }

    public void setAdNetworkId(int adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    public int getPreRoll() {
        return preRoll;
    }

    public void setPreRoll(int preRoll) {
        this.preRoll = preRoll;
    }

    public int getMidRoll() {
        return midRoll;
    }

    public void setMidRoll(int midRoll) {
        this.midRoll = midRoll;
    }

    public int getPostRoll() {
        return postRoll;
    }

    public void setPostRoll(int postRoll) {
        this.postRoll = postRoll;
    }

    public void setAdDetails(String adDetails) {
        this.adDetails = adDetails;
    }

    /**
     * Mid-roll positions in whole seconds, as strings.
     */
    public ArrayList<String> getMidRollPositions() {
        return midRollPositions;
    }

    /**
     * Stores the reference given. Passing null replaces the empty default, and getMidRollPositions
     * would then return null instead of an empty list.
     */
    public void setMidRollPositions(ArrayList<String> midRollPositions) {
        this.midRollPositions = midRollPositions;
    }

    /**
     * Returns the held list itself, so items added or removed through it show in this model.
     */
    public ArrayList<String> getResolutionFormat() {
        return resolutionFormat;
    }

    public void setResolutionFormat(ArrayList<String> resolutionFormat) {
        this.resolutionFormat = resolutionFormat;
    }

    public ArrayList<String> getResolutionUrl() {
        return resolutionUrl;
    }

    /**
     * Replaces this list independently of resolutionFormat. Nothing here keeps the two lists the
     * same length, so a caller indexing both with one position must set them together.
     */
    public void setResolutionUrl(ArrayList<String> resolutionUrl) {
        this.resolutionUrl = resolutionUrl;
    }
}
