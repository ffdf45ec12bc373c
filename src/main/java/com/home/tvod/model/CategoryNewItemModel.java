package com.home.tvod.model;

/**
 * One category of the category screen's list: id, name, image, permalink and whether it has
 * sub-categories (1) or holds titles directly (0).
 */
public class CategoryNewItemModel {

    private String catID;
    private String catName;
    private String catImageUrl;
    private String catPermalink;
    private int hasSubcategory;

    public CategoryNewItemModel(String catID, String catName, String catImageUrl, String catPermalink, int hasSubcategory) {
        this.catID = catID;
        this.catName = catName;
        this.catImageUrl = catImageUrl;
        this.catPermalink = catPermalink;
        this.hasSubcategory = hasSubcategory;
    }

    public String getCatID() {
        return catID;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatPermalink() {
        return catPermalink;
    }

    public int getHasSubcategory() {
        return hasSubcategory;
    }
}
