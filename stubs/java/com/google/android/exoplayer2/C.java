/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

import java.util.UUID;

/**
 * Constants of the player: track types, the "unknown time" value and the Widevine DRM scheme.
 */
public final class C {

    /** A time that is not known, e.g. the duration of a player with no media. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    /** The Widevine DRM system id (edef8ba9-79d6-4ace-a3c8-27dcd51d21ed). */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
}
