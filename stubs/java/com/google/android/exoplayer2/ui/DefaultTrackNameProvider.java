/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.ui;

import android.content.res.Resources;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

/**
 * Names a track by its language, or "Unknown" when it has none.
 */
public class DefaultTrackNameProvider implements TrackNameProvider {

    public DefaultTrackNameProvider(Resources resources) {
    }

    @Override
    public String getTrackName(Format format) {
        if (format.language == null) {
            return "Unknown";
        }
        return new Locale(format.language).getDisplayLanguage();
    }
}
