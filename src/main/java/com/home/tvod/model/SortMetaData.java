package com.home.tvod.model;

/**
 * One sort option of the category screen: its name as shown, the permalink sent as sort_by, and
 * "1" when it is the default.
 */
public class SortMetaData {

    private String name;
    private String permalink;
    private String isDefault;

    public SortMetaData(String name, String permalink, String isDefault) {
        this.name = name;
        this.permalink = permalink;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPermalink() {
        return permalink;
    }
}
