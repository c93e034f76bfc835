package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only handed to the media sources; the player opens the file or URL itself.
 */
public final class DefaultDataSourceFactory {

    /**
     * Both constructors ignore their arguments, unlike ExoPlayer's.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
