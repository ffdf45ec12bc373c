/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * A track selector that maps the media's track groups to the player's renderers. The stand-in
 * player decodes no media, so no track is ever mapped.
 */
public abstract class MappingTrackSelector extends TrackSelector {

    /**
     * The track groups mapped to each renderer.
     */
    public abstract static class MappedTrackInfo {

        /** The renderer has no track to play. */
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;

        public abstract int getRendererCount();

        public abstract int getRendererType(int rendererIndex);

        public abstract TrackGroupArray getTrackGroups(int rendererIndex);

        public abstract int getTypeSupport(int trackType);
    }

    /**
     * The mapping of the current media; null, since no media's tracks are mapped here.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }
}
