/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A DASH stream whose manifest is at a Uri.
 */
public final class DashMediaSource implements MediaSource {

    private final Uri manifestUri;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, DashChunkSource.Factory chunkSourceFactory,
                           Handler eventHandler, MediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }
}
