package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only the listener type the adaptive (HLS, DASH, SmoothStreaming) sources take; never called.
 */
public interface AdaptiveMediaSourceEventListener {
}
