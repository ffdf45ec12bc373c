/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A media player: its states, the reasons it gives for changes, its listener, and the controls that
 * LeanbackPlayerAdapter drives.
 */
public interface Player {

    /** No media is prepared. */
    int STATE_IDLE = 1;
    /** The media is loading and cannot play yet. */
    int STATE_BUFFERING = 2;
    /** The media can play; it plays while playWhenReady is set. */
    int STATE_READY = 3;
    /** The position has reached the duration. */
    int STATE_ENDED = 4;

    /** The timeline changed because a media was prepared. */
    int TIMELINE_CHANGE_REASON_PREPARED = 0;
    /** The position jumped because of a seek. */
    int DISCONTINUITY_REASON_SEEK = 1;

    /**
     * Told of each change of the player, on the player's looper.
     */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onSeekProcessed();
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();
}
