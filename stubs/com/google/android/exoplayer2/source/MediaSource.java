package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * A media source here only carries the media's address for the player.
 */
public interface MediaSource {

    /** Of this stand-in: the address the player reads the duration from. */
    Uri getUri();
}
