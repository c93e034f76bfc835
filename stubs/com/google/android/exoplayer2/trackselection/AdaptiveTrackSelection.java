package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only its Factory, handed to DefaultTrackSelector; there are no tracks to select.
 */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        /**
         * Ignores the bandwidth meter, which ExoPlayer's uses.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
