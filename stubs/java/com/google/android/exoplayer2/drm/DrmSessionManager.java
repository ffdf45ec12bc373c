/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

/**
 * Opens the DRM sessions that protected media needs, for crypto objects of type T.
 */
public interface DrmSessionManager<T> {

    /**
     * Opens a session for the protected media the player prepares and loads its keys: returns once they are
     * loaded, throws when they cannot be had. The stand-in player calls it off its looper before it is ready.
     */
    void acquireSession() throws Exception;
}
