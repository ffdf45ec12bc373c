/*
 * Stand-in for the YouTube Android Player API (the YouTube app is a host program, not here), written from the
 * app's calls only: it reports the service available.
 */
package com.google.android.youtube.player;

/**
 * The outcome of looking for the YouTube service.
 */
public enum YouTubeInitializationResult {
    /** The service is there and usable. */
    SUCCESS
}
