/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch. The stand-in always plays at normal speed, so it never changes them.
 */
public final class PlaybackParameters {
}
