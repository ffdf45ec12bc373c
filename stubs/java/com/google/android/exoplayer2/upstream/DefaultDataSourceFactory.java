/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Builds data sources for files, assets and network URLs, the network ones from an HTTP data source
 * factory or with a user agent. The stand-in player reads no media through it.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
    }

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
