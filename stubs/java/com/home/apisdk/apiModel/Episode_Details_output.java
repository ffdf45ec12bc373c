/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

import java.util.ArrayList;

/**
 * The answer of getEpisodeDetails and each of its episodes: the answer holds the episode list
 * (getEpisodeArray), and each element of that list holds one episode's fields.
 */
public class Episode_Details_output {

    private String episode_title = "";
    private String episode_story = "";
    private String poster_url = "";
    private String series_number = "";
    private String episode_number = "";
    private String movie_stream_uniq_id = "";
    private String thirdparty_url = "";
    private String video_duration = "";
    private String watch_duration = "";
    private String movieUrlForTv = "";
    private String isMediaPublished = "";
    private ArrayList<Episode_Details_output> episodeArray = new ArrayList<>();

    public String getEpisode_title() {
        return episode_title;
    }

    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }

    public String getEpisode_story() {
        return episode_story;
    }

    public void setEpisode_story(String episode_story) {
        this.episode_story = episode_story;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getSeries_number() {
        return series_number;
    }

    public void setSeries_number(String series_number) {
        this.series_number = series_number;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public String getMovie_stream_uniq_id() {
        return movie_stream_uniq_id;
    }

    public void setMovie_stream_uniq_id(String movie_stream_uniq_id) {
        this.movie_stream_uniq_id = movie_stream_uniq_id;
    }

    public String getThirdparty_url() {
        return thirdparty_url;
    }

    public void setThirdparty_url(String thirdparty_url) {
        this.thirdparty_url = thirdparty_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getWatch_duration() {
        return watch_duration;
    }

    public void setWatch_duration(String watch_duration) {
        this.watch_duration = watch_duration;
    }

    public String getMovieUrlForTv() {
        return movieUrlForTv;
    }

    public void setMovieUrlForTv(String movieUrlForTv) {
        this.movieUrlForTv = movieUrlForTv;
    }

    public String getIsMediaPublished() {
        return isMediaPublished;
    }

    public void setIsMediaPublished(String isMediaPublished) {
        this.isMediaPublished = isMediaPublished;
    }

    public ArrayList<Episode_Details_output> getEpisodeArray() {
        return episodeArray;
    }

    public void setEpisodeArray(ArrayList<Episode_Details_output> episodeArray) {
        this.episodeArray = episodeArray;
    }
}
