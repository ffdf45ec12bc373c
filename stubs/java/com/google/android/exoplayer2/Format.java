/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

/**
 * The format of one track: here only its language.
 */
public final class Format {

    public final String language;

    public Format(String language) {
        this.language = language;
    }
}
