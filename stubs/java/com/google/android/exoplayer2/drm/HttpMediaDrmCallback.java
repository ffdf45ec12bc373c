/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Asks the licence server at a URL for keys over HTTP. The stand-in player decodes no media, so it
 * never finds protected content and never asks.
 */
public class HttpMediaDrmCallback implements MediaDrmCallback {

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    }
}
