package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only handed to ExtractorMediaSource; the player reads the MP4/MOV header itself.
 */
public final class DefaultExtractorsFactory {
}
