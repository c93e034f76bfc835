package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only handed to ExoPlayerFactory; there is nothing to buffer.
 */
public final class DefaultLoadControl {
}
