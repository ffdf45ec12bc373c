/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * A track selector that maps the media's track groups to the player's renderers. Nothing is mapped until the
 * player has loaded the media's tracks (only an HLS stream's audio renditions here).
 */
public abstract class MappingTrackSelector extends TrackSelector {

    /**
     * The track groups mapped to each renderer.
     */
    public static final class MappedTrackInfo {

        /** The renderer has no track to play. */
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        /** The renderer has tracks it can play. */
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** Whether the renderers of a track type have tracks to play. */
        public int getTypeSupport(int trackType) {
            for (int i = 0; i < rendererTypes.length; i++) {
                if (rendererTypes[i] == trackType && rendererTrackGroups[i].length > 0) {
                    return RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    @Override
    public final void selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
    }

    /**
     * The mapping of the current media; null until its tracks are known.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
