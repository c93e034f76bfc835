package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * Only handed to ExoPlayerFactory; there are no tracks to select.
 */
public final class DefaultTrackSelector {

    /**
     * Ignores the factory, unlike ExoPlayer's.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
