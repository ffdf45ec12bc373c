/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Selects the tracks a player's renderers play.
 */
public abstract class TrackSelector {

    /**
     * Called by the player once the media's tracks are known: the track groups of each renderer, whose types
     * are given by index.
     */
    public abstract void selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups);
}
