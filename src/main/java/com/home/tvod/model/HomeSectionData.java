package com.home.tvod.model;

import java.util.ArrayList;

/**
 * One row of the home screen: the section's title, id, type, total number of titles and the
 * titles loaded so far.
 */
public class HomeSectionData {

    private String title;
    private String section_id;
    private String section_type;
    private String total;
    private ArrayList<SingleItemModel> singleItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setSection_type(String section_type) {
        this.section_type = section_type;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<SingleItemModel> getSingleItems() {
        return singleItems;
    }

    public void setSingleItems(ArrayList<SingleItemModel> singleItems) {
        this.singleItems = singleItems;
    }
}
