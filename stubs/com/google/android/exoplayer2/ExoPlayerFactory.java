/*
 * Builds the player from the context alone; ExoPlayer's factory also builds renderers.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The track selector, load control and DRM manager are not used. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl,
                                                    DrmSessionManager drmSessionManager) {
        return new SimpleExoPlayer(context);
    }
}
