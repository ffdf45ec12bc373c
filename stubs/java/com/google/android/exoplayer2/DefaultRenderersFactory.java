/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

/**
 * The default renderers: the stand-in player has one video and one audio renderer, which render
 * nothing, so the context, DRM session manager and extension mode change nothing.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    /** Extension renderers are preferred to the built-in ones. */
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode) {
    }
}
