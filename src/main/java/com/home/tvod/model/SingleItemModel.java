/*
 * Holds the details of one title as plain strings: title, permalink, poster and banner images,
 * rating, story, content type id, genre, release date and duration. Nothing is parsed or checked,
 * so numeric-looking values such as rating or duration are stored exactly as given. The
 * no-argument constructor leaves every field null, to be filled through the setters.
 */
package com.home.tvod.model;

public class SingleItemModel {

    private String title;
    private String permalink;
    private String posterimage;
    /**
     * Text as given; no range or format is enforced.
     */
    private String rating;
    private String story;
    private String contentTypeId;
    private String movieGenre;
    /**
     * Kept as raw text; callers parse it if they need a date.
     */
    private String relesedate;
    private String contentbanner;
    /**
     * Raw text with no unit attached; callers decide how to read it.
     */
    private String vdoduration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getPosterimage() {
        return posterimage;
    }

    public void setPosterimage(String posterimage) {
        this.posterimage = posterimage;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public String getMovieGenre() {
        return movieGenre;
    }

    public void setMovieGenre(String movieGenre) {
        this.movieGenre = movieGenre;
    }

    public String getRelesedate() {
        return relesedate;
    }

    public void setRelesedate(String relesedate) {
        this.relesedate = relesedate;
    }

    public String getContentbanner() {
        return contentbanner;
    }

    public void setContentbanner(String contentbanner) {
        this.contentbanner = contentbanner;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getVdoduration() {
        return vdoduration;
    }

    public void setVdoduration(String vdoduration) {
        this.vdoduration = vdoduration;
    }

    public SingleItemModel() {

    }

    /**
     * The parameter order differs from the field order: story comes before contentTypeId, and
     * rating is the ninth argument, not the fourth, so positional calls must follow this
     * signature. Only rating is assigned twice, and both times from the same argument, so the
     * result is the same.
     */
    public SingleItemModel(String title, String permalink, String posterimage, String story, String contentTypeId, String movieGenre, String relesedate, String contentbanner, String rating, String vdoduration) {
        this.title = title;
        this.permalink = permalink;
        this.posterimage = posterimage;
        this.rating = rating;
        this.story = story;
        this.contentTypeId = contentTypeId;
        this.movieGenre = movieGenre;
        this.relesedate = relesedate;
        this.contentbanner = contentbanner;
        this.rating = rating;
        this.vdoduration = vdoduration;


    }

}
