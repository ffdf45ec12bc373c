/*
 * Stand-in for the YouTube Android Player API (the YouTube app is a host program, not here), written from the
 * app's calls only: initialize always succeeds, and the player "plays" a video by recording its id and showing
 * it in the view, since no YouTube video can be played here.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view a YouTube video plays in. initialize hands the listener a player at once; the video that
 * player is told to load is shown here by its id.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView videoIdView;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoIdView = new TextView(context);
        videoIdView.setTextColor(Color.WHITE);
        addView(videoIdView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                videoIdView.setText(videoId);
            }
        }, false);
    }
}
