/*
 * Holds a cause only; ExoPlayer's class also carries a type.
 */
package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * The error a player reports when it cannot read the media.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
