/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/**
 * Tracks of the same content in different formats.
 */
public final class TrackGroup {

    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
