package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only a parameter type of ExoPlayer.EventListener; this stand-in never makes one.
 */
public abstract class Timeline {
}
