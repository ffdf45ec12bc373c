/*
 * Holds the data for one tile in a content grid: image, permalink, display name, content type id
 * kept as text, a selection flag and a numeric id, all read and written through plain getters and
 * setters.
 */
package com.home.tvod.model;

public class GridItem {

    private String tvImage;
    private String permalink;
    private String name;
    private String contentTypeIdStr;
    /**
     * Starts false; only the five-argument constructor or setSelected changes it.
     */
    private boolean isSelected = false;
    /**
     * Neither constructor sets this, so it stays 0 until setID is called.
     */
    private int ID;

    public GridItem() {
    }

    public GridItem(String tvImage, String permalink, String name, String contentTypeIdStr) {
        this.tvImage = tvImage;
        this.permalink = permalink;
        this.name = name;
        this.contentTypeIdStr = contentTypeIdStr;
    }

    /**
     * Same as the four-argument constructor, but also sets the selection flag.
     */
    public GridItem(String tvImage, String permalink, String name, String contentTypeIdStr, boolean isSelected) {
        this.tvImage = tvImage;
        this.permalink = permalink;
        this.name = name;
        this.contentTypeIdStr = contentTypeIdStr;
        this.isSelected = isSelected;
    }

    public String getTvImage() {
        return tvImage;
    }

    public void setTvImage(String tvImage) {
        this.tvImage = tvImage;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentTypeIdStr() {
        return contentTypeIdStr;
    }

    public void setContentTypeIdStr(String contentTypeIdStr) {
        this.contentTypeIdStr = contentTypeIdStr;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
