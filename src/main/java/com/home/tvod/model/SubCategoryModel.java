package com.home.tvod.model;

/**
 * One sub-category of a category: id, name (given back by getSubcategoryName), permalink, image
 * and the image's width and height.
 */
public class SubCategoryModel {

    private String id;
    private String subcategoryName;
    private String permalink;
    private String imageUrl;
    private int width;
    private int height;

    public SubCategoryModel(String id, String subCatName, String permalink, String imageUrl, int width, int height) {
        this.id = id;
        this.subcategoryName = subCatName;
        this.permalink = permalink;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }
}
