package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only handed to the track selection and data source factories; nothing is measured.
 */
public final class DefaultBandwidthMeter {
}
