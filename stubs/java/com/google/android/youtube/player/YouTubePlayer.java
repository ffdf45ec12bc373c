/*
 * Stand-in for the YouTube Android Player API (the YouTube app is a host program, not here), written from the
 * app's calls only: the player the YoutubePlayer screen is handed, and the listener it is handed through.
 */
package com.google.android.youtube.player;

/**
 * A YouTube player: plays a video given by its YouTube id.
 */
public interface YouTubePlayer {

    /**
     * Loads the video and starts playing it.
     */
    void loadVideo(String videoId);

    /**
     * Something that can set up a player: YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a player could be set up.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
