package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only its Factory, handed to SsMediaSource.
 */
public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {
        /**
         * Ignores the data source factory, unlike ExoPlayer's.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
