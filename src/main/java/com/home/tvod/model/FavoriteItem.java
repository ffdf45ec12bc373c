package com.home.tvod.model;

/**
 * One title of the favourites list. Unlike GridItem, the constructor takes the name before the
 * permalink.
 */
public class FavoriteItem {

    private String tvImage;
    private String name;
    private String permalink;
    private String contentTypeIdStr;

    public FavoriteItem(String tvImage, String name, String permalink, String contentTypeIdStr) {
        this.tvImage = tvImage;
        this.name = name;
        this.permalink = permalink;
        this.contentTypeIdStr = contentTypeIdStr;
    }

    public String getTvImage() {
        return tvImage;
    }

    public String getName() {
        return name;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getContentTypeIdStr() {
        return contentTypeIdStr;
    }
}
