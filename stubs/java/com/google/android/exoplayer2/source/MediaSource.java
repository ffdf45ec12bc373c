/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * A media a player can prepare.
 */
public interface MediaSource {

    /** The media's Uri, which the stand-in player records when it prepares the source. */
    Uri getUri();
}
