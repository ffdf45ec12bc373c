/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

import java.util.ArrayList;

/**
 * One title's details from getContentDetails (the answer's movie object). Strings are "" and numbers 0
 * until the answer sets them, so a failed request gives an empty, non-null model.
 */
public class ContentDetailsOutput {

    private String name = "";
    private String permalink = "";
    private String story = "";
    private String genre = "";
    private String releaseDate = "";
    private String videoDuration = "";
    private String rating = "";
    private String censorRating = "";
    private String poster = "";
    private String posterForTv = "";
    private String banner = "";
    private String trailerUrl = "";
    private String thirdPartyUrl = "";
    private String muviUniqId = "";
    private String movieStreamUniqId = "";
    private String isEpisode = "";
    private String isFreeContent = "";
    private String isMediaPublished = "";
    private int contentTypesId;
    private int is_favorite;
    private int isApv;
    private int isPpv;
    private int isConverted;
    private String[] season = new String[0];
    private ArrayList<CastDetails_item> castList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCensorRating() {
        return censorRating;
    }

    public void setCensorRating(String censorRating) {
        this.censorRating = censorRating;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterForTv() {
        return posterForTv;
    }

    public void setPosterForTv(String posterForTv) {
        this.posterForTv = posterForTv;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getThirdPartyUrl() {
        return thirdPartyUrl;
    }

    public void setThirdPartyUrl(String thirdPartyUrl) {
        this.thirdPartyUrl = thirdPartyUrl;
    }

    public String getMuviUniqId() {
        return muviUniqId;
    }

    public void setMuviUniqId(String muviUniqId) {
        this.muviUniqId = muviUniqId;
    }

    public String getMovieStreamUniqId() {
        return movieStreamUniqId;
    }

    public void setMovieStreamUniqId(String movieStreamUniqId) {
        this.movieStreamUniqId = movieStreamUniqId;
    }

    public String getIsEpisode() {
        return isEpisode;
    }

    public void setIsEpisode(String isEpisode) {
        this.isEpisode = isEpisode;
    }

    public String getIsFreeContent() {
        return isFreeContent;
    }

    public void setIsFreeContent(String isFreeContent) {
        this.isFreeContent = isFreeContent;
    }

    public String getIsMediaPublished() {
        return isMediaPublished;
    }

    public void setIsMediaPublished(String isMediaPublished) {
        this.isMediaPublished = isMediaPublished;
    }

    public int getContentTypesId() {
        return contentTypesId;
    }

    public void setContentTypesId(int contentTypesId) {
        this.contentTypesId = contentTypesId;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIsApv() {
        return isApv;
    }

    public void setIsApv(int isApv) {
        this.isApv = isApv;
    }

    public int getIsPpv() {
        return isPpv;
    }

    public void setIsPpv(int isPpv) {
        this.isPpv = isPpv;
    }

    public int getIsConverted() {
        return isConverted;
    }

    public void setIsConverted(int isConverted) {
        this.isConverted = isConverted;
    }

    public String[] getSeason() {
        return season;
    }

    public void setSeason(String[] season) {
        this.season = season;
    }

    public ArrayList<CastDetails_item> getCastList() {
        return castList;
    }

    public void setCastList(ArrayList<CastDetails_item> castList) {
        this.castList = castList;
    }
}
