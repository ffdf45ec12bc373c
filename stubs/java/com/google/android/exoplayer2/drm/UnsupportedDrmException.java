/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

/**
 * Thrown when the device does not support a DRM scheme.
 */
public final class UnsupportedDrmException extends Exception {
}
