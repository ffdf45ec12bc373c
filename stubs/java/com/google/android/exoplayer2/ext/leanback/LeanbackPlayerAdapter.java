/*
 * Stand-in for the ExoPlayer 2.8 leanback extension (not served), written from the app's calls only: it joins
 * the stand-in player to leanback's real PlayerAdapter, whose glue drives it.
 */
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v17.leanback.media.PlaybackGlueHost;
import android.support.v17.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Hands a player to a leanback glue: the glue's play, pause and seeks go to the player, and the
 * player's state (prepared, playing, buffering, duration, position, completion) goes to the glue
 * through getCallback(). While the glue asks for progress, the position is reported every update
 * period.
 */
public class LeanbackPlayerAdapter extends PlayerAdapter {

    private final Player player;
    private final int updatePeriodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerListener playerListener = new PlayerListener();
    private boolean prepared;
    private boolean buffering;

    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            handler.postDelayed(this, updatePeriodMs);
        }
    };

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        player.addListener(playerListener);
        notifyStateChanged();
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(playerListener);
        handler.removeCallbacks(updateProgressRunnable);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        handler.removeCallbacks(updateProgressRunnable);
        if (enabled) {
            handler.post(updateProgressRunnable);
        }
    }

    @Override
    public boolean isPrepared() {
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        int playbackState = player.getPlaybackState();
        return playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && player.getPlayWhenReady();
    }

    @Override
    public void play() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /** The duration in milliseconds, or -1 while it is not known. */
    @Override
    public long getDuration() {
        long durationMs = player.getDuration();
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    /** The position in milliseconds, or -1 while no media is prepared. */
    @Override
    public long getCurrentPosition() {
        return player.getPlaybackState() == Player.STATE_IDLE ? -1 : player.getCurrentPosition();
    }

    /** Tells the glue what changed in the player's state. */
    private void notifyStateChanged() {
        Callback callback = getCallback();
        if (prepared != isPrepared()) {
            prepared = isPrepared();
            callback.onPreparedStateChanged(this);
        }
        boolean nowBuffering = player.getPlaybackState() == Player.STATE_BUFFERING;
        if (buffering != nowBuffering) {
            buffering = nowBuffering;
            callback.onBufferingStateChanged(this, buffering);
        }
        callback.onPlayStateChanged(this);
        callback.onCurrentPositionChanged(this);
    }

    /**
     * Turns the player's events into the glue's callbacks.
     */
    private class PlayerListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            getCallback().onDurationChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            notifyStateChanged();
            if (playbackState == Player.STATE_ENDED) {
                getCallback().onPlayCompleted(LeanbackPlayerAdapter.this);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            getCallback().onError(LeanbackPlayerAdapter.this, 0, String.valueOf(error.getMessage()));
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
