package com.home.tvod.activity;

import org.apache.http.client.methods.HttpPost;

/**
 * The titles the signed-in user has bought (top menu's My Library), in a grid; a title opens its
 * details.
 */
public class MylibraryListing extends ContentListingActivity {

    @Override
    String listingTitle() {
        return languagePreference.getTextofLanguage("MY_LIBRARY", "My Library");
    }

    @Override
    String listingPath() {
        return "getMylibrary";
    }

    @Override
    void addListingHeaders(HttpPost post) {
        post.addHeader("user_id", preferenceManager.getUseridFromPref().trim());
    }

    @Override
    String statusField() {
        return "status";
    }

    @Override
    String listField() {
        return "movieList";
    }
}
