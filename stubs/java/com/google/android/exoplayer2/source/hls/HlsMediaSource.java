/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * An HLS stream whose playlist is at a Uri.
 */
public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount,
                          Handler eventHandler, MediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }
}
