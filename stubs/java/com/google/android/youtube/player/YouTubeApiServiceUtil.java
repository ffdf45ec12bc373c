/*
 * Stand-in for the YouTube Android Player API (the YouTube app is a host program, not here), written from the
 * app's calls only: it reports the service available.
 */
package com.google.android.youtube.player;

import android.content.Context;

/**
 * Tells whether the YouTube service can be used on this device: here it always can.
 */
public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
