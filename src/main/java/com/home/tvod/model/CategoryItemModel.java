package com.home.tvod.model;

/**
 * One title of a category row on the category listing screen: its grid image, name and
 * permalink, and the details shown beside the row when it is selected. getCategoryImage and
 * getCategoryName give the grid's image and name; the details' own name and banner are kept
 * as given.
 */
public class CategoryItemModel {

    private String categoryId;
    private String categoryName;
    private String categoryImage;
    private String cpermalink;
    private String detailsName;
    private String detailsImage;
    private String categoryDesc;
    private String categoryGenre;
    private String categoryRating;
    private String categoryReleaseYear;
    private String categoryVideoduration;

    public CategoryItemModel(String categoryId, String categoryName, String categoryImage, String cpermalink,
                             String detailsName, String detailsImage, String categoryDesc, String categoryGenre,
                             String categoryRating, String categoryReleaseYear, String categoryVideoduration) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.cpermalink = cpermalink;
        this.detailsName = detailsName;
        this.detailsImage = detailsImage;
        this.categoryDesc = categoryDesc;
        this.categoryGenre = categoryGenre;
        this.categoryRating = categoryRating;
        this.categoryReleaseYear = categoryReleaseYear;
        this.categoryVideoduration = categoryVideoduration;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCpermalink() {
        return cpermalink;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getCategoryGenre() {
        return categoryGenre;
    }

    public String getCategoryRating() {
        return categoryRating;
    }

    public String getCategoryReleaseYear() {
        return categoryReleaseYear;
    }

    public String getCategoryVideoduration() {
        return categoryVideoduration;
    }
}
