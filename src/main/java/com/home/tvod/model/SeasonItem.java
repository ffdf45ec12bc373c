/*
 * Holds one episode's display and playback values. All eleven are set once by the constructor from
 * the Strings passed in and read back through getters; there are no setters.
 */
package com.home.tvod.model;

/**
 * One episode of a season on the episode screen. The getters are named after the season
 * (getSeasonContentName, getSeasonStory, getSeasonNo) but give the episode's title, story and
 * series number.
 */
public class SeasonItem {

    private String seasonContentName;
    private String seasonStory;
    private String imageUrl;
    private String seasonNo;
    private String episodeNo;
    private String episodeStreamUniqueId;
    private String episodeThirdPartyUrl;
    private String videoDuration;
    private String watchDuration;
    private String movieUrlForTv;
    private String isMediaPublished;

    /**
     * Arguments map by position, not by name: episodeTitle becomes seasonContentName, episodeStory
     * becomes seasonStory, posterUrl becomes imageUrl, seriesNumber becomes seasonNo and
     * movieStreamUniqId becomes episodeStreamUniqueId. Because all eleven parameters are Strings,
     * two swapped arguments still compile and silently swap those texts.
     */
    public SeasonItem(String episodeTitle, String episodeStory, String posterUrl, String seriesNumber,
                      String episodeNumber, String movieStreamUniqId, String thirdPartyUrl, String videoDuration,
                      String watchDuration, String movieUrlForTv, String isMediaPublished) {
        this.seasonContentName = episodeTitle;
        this.seasonStory = episodeStory;
        this.imageUrl = posterUrl;
        this.seasonNo = seriesNumber;
        this.episodeNo = episodeNumber;
        this.episodeStreamUniqueId = movieStreamUniqId;
        this.episodeThirdPartyUrl = thirdPartyUrl;
        this.videoDuration = videoDuration;
        this.watchDuration = watchDuration;
        this.movieUrlForTv = movieUrlForTv;
        this.isMediaPublished = isMediaPublished;
    }

    public String getSeasonContentName() {
        return seasonContentName;
    }

    public String getSeasonStory() {
        return seasonStory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSeasonNo() {
        return seasonNo;
    }

    /**
     * Gives the value passed as movieStreamUniqId, the id of this episode's own stream.
     */
    public String getEpisodeStreamUniqueId() {
        return episodeStreamUniqueId;
    }

    public String getEpisodeThirdPartyUrl() {
        return episodeThirdPartyUrl;
    }

    /**
     * "1" when the episode's video is published.
     */
    public String getIsMediaPublished() {
        return isMediaPublished;
    }
}
