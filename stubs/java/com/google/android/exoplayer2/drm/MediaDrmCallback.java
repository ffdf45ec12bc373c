/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

/**
 * Asks a licence server for the keys of protected media.
 */
public interface MediaDrmCallback {

    /**
     * Sends a key request of the DRM system (the scheme uuid) and gives the licence server's response.
     */
    byte[] executeKeyRequest(UUID uuid, byte[] request) throws Exception;
}
