package com.home.tvod.activity;

import org.apache.http.client.methods.HttpPost;

/**
 * All the titles of one home section (Home's fifth cell, extras "SectionId" and "name"), in a grid;
 * a title opens its details.
 */
public class ViewallListing extends ContentListingActivity {

    @Override
    String listingTitle() {
        return getIntent().getStringExtra("name");
    }

    @Override
    String listingPath() {
        return "getAppFeaturedContent";
    }

    @Override
    void addListingHeaders(HttpPost post) {
        post.addHeader("section_id", getIntent().getStringExtra("SectionId"));
        post.addHeader("platform", "tv");
    }

    @Override
    String statusField() {
        return "code";
    }

    @Override
    String listField() {
        return "section";
    }
}
