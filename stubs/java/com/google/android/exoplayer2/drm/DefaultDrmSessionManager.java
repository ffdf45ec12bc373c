/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * The DRM session manager for one scheme, DRM system and licence server. The stand-in player decodes
 * no media, so no session is opened, no key is requested and the listener is never called.
 */
public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    /**
     * Told when keys are loaded, restored or removed, and of failures.
     */
    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);

        void onDrmKeysRestored();

        void onDrmKeysRemoved();
    }

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                    EventListener eventListener, boolean multiSession) {
    }
}
