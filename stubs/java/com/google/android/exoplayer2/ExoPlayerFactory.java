/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Builds players, with the DRM session manager that protected media need. The player posts its events to the
 * looper of the thread that calls this.
 */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        return new SimpleExoPlayer(trackSelector, drmSessionManager);
    }
}
