package com.home.tvod.activity;

import org.apache.http.client.methods.HttpPost;

/**
 * The titles of one cast or crew member (a cast cell of a details screen, extras "permalink" and
 * "Actor_name"), in a grid; a title opens its details.
 */
public class CastAndCrewActivity extends ContentListingActivity {

    @Override
    String listingTitle() {
        return getIntent().getStringExtra("Actor_name");
    }

    @Override
    String listingPath() {
        return "getCastDetails";
    }

    @Override
    void addListingHeaders(HttpPost post) {
        post.addHeader("permalink", getIntent().getStringExtra("permalink"));
    }

    @Override
    String statusField() {
        return "code";
    }

    @Override
    String listField() {
        return "movieList";
    }
}
