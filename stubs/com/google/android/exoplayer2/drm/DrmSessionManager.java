package com.google.android.exoplayer2.drm;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only the type of ExoPlayerFactory's DRM argument (the app passes null).
 */
public interface DrmSessionManager {
}
