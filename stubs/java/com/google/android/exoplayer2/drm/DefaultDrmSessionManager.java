/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * The DRM session manager for one scheme, DRM system and licence server: a session asks the licence
 * server for its keys through the callback. The stand-in DRM system holds no device keys, so its key
 * request is empty. The listener is told only through an event handler, and the app gives none.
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

    private final UUID uuid;
    private final MediaDrmCallback callback;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                    EventListener eventListener, boolean multiSession) {
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void acquireSession() throws Exception {
        callback.executeKeyRequest(uuid, new byte[0]);
    }
}
