package com.home.tvod.activity;

import org.apache.http.client.methods.HttpPost;

/**
 * The titles the signed-in user has watched (top menu's Watch History), newest first, in a grid; a
 * title opens its details.
 */
public class WatchhistoryListing extends ContentListingActivity {

    @Override
    String listingTitle() {
        return languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History");
    }

    @Override
    String listingPath() {
        return "getWatchHistory";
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
