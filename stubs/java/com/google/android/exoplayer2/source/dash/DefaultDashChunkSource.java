/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The default DASH chunk loading. The stand-in player loads no chunks.
 */
public class DefaultDashChunkSource implements DashChunkSource {

    /**
     * Builds default chunk sources that load through a data source factory.
     */
    public static final class Factory implements DashChunkSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
