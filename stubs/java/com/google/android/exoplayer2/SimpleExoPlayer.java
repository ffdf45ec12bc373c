/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes, a DASH stream is
 * protected media whose keys its DRM session manager loads from the licence server first, and an HLS stream's
 * audio renditions are read from its master playlist.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that decodes nothing: prepare records the media's Uri, buffers for one turn of the
 * player's looper and becomes ready; every media lasts 10 minutes. A DASH stream (protected media)
 * becomes ready once the DRM session manager has loaded its keys, and an HLS stream once its master
 * playlist is loaded and its audio renditions are handed to the track selector as the audio
 * renderer's tracks, both off the looper; when they cannot be had, the listeners are told of a
 * player error and the player goes idle. While ready and set to
 * play, the position advances with SystemClock.elapsedRealtime(), and it ends at the duration.
 * Listeners are told of each change through the looper of the thread that built the player.
 */
public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";
    /** The duration of every media: 10 minutes. */
    private static final long MEDIA_DURATION_MS = 10 * 60 * 1000;
    /** The renderers the player has, by index: one for video and one for audio. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};

    private final Handler handler;
    private final TrackSelector trackSelector;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private Uri mediaUri;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** The position at positionRealtimeMs; it advances from there only while playing. */
    private long positionMs;
    private long positionRealtimeMs;

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyLoadingChanged(false);
            setPlaybackState(STATE_READY);
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            setPlaybackState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(TrackSelector trackSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
    }

    /**
     * Prepares the source's media from its start: the player buffers, then becomes ready.
     */
    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        mediaUri = mediaSource.getUri();
        Log.d(TAG, "prepare " + mediaUri);
        durationMs = MEDIA_DURATION_MS;
        positionMs = 0;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        notifyTimelineChanged();
        notifyLoadingChanged(true);
        setPlaybackState(STATE_BUFFERING);
        if (mediaSource instanceof HlsMediaSource || drmSessionManager != null && mediaSource instanceof DashMediaSource) {
            final Uri uri = mediaUri;
            new Thread(() -> {
                try {
                    final TrackGroupArray audio = mediaSource instanceof HlsMediaSource
                            ? ((HlsMediaSource) mediaSource).loadAudioTrackGroups() : null;
                    if (audio == null) {
                        drmSessionManager.acquireSession();
                    }
                    handler.post(() -> {
                        if (uri == mediaUri && playbackState == STATE_BUFFERING) {
                            if (audio != null) {
                                trackSelector.selectTracks(RENDERER_TYPES, new TrackGroupArray[]{new TrackGroupArray(), audio});
                            }
                            readyRunnable.run();
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "cannot load " + uri + ": " + e);
                    handler.post(() -> {
                        if (uri == mediaUri && playbackState == STATE_BUFFERING) {
                            setPlaybackState(STATE_IDLE);
                            notifyPlayerError(e);
                        }
                    });
                }
            }).start();
        } else {
            handler.post(readyRunnable);
        }
    }

    /**
     * Stops the player for good: pending changes and listeners are dropped, as nothing is told of a
     * release.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            holdPosition();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            notifyPlayerStateChanged();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Moves the position, kept within the media; a seek back from the end makes the player ready
     * again, and a seek to the end ends it.
     */
    @Override
    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        this.positionMs = position;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        notifyPositionDiscontinuity();
        if (playbackState == STATE_ENDED && position < durationMs) {
            setPlaybackState(STATE_READY);
        } else {
            scheduleEnd();
        }
        notifySeekProcessed();
    }

    @Override
    public long getCurrentPosition() {
        if (isAdvancing()) {
            return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - positionRealtimeMs);
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Takes the position as it is now, before the player starts or stops advancing. */
    private void holdPosition() {
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            holdPosition();
            this.playbackState = playbackState;
            scheduleEnd();
            notifyPlayerStateChanged();
        }
    }

    /** While playing, the player ends when the rest of the media has played. */
    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isAdvancing()) {
            handler.postDelayed(endRunnable, durationMs - getCurrentPosition());
        }
    }

    private void notifyTimelineChanged() {
        final Timeline timeline = new Timeline();
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
            }
        });
    }

    private void notifyLoadingChanged(final boolean isLoading) {
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        });
    }

    private void notifyPlayerStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });
    }

    private void notifyPlayerError(Exception cause) {
        final ExoPlaybackException error = new ExoPlaybackException();
        error.initCause(cause);
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
    }

    private void notifyPositionDiscontinuity() {
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
        });
    }

    private void notifySeekProcessed() {
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }
}
