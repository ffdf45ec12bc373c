package com.home.tvod.model;

/**
 * One section of the home screen's menu: its title (given back by getName) and section id, with
 * the studio, language and section type it came with.
 */
public class GetMenuItem {

    private String name;
    private String sectionId;
    private String studioId;
    private String languageId;
    private String sectionType;

    public GetMenuItem(String title, String sectionId, String studioId, String languageId, String sectionType) {
        this.name = title;
        this.sectionId = sectionId;
        this.studioId = studioId;
        this.languageId = languageId;
        this.sectionType = sectionType;
    }

    public String getName() {
        return name;
    }

    public String getSectionId() {
        return sectionId;
    }
}
