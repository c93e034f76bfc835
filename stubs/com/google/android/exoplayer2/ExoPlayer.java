/*
 * Only the state constants and the listener; ExoPlayer's own interface also declares the player
 * methods, which here exist on SimpleExoPlayer alone.
 */
package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * The playback states and the listener of a player.
 */
public interface ExoPlayer {
    /** Not prepared, stopped or failed. */
    int STATE_IDLE = 1;
    /** Prepared or seeking, the media not ready yet. */
    int STATE_BUFFERING = 2;
    /** Ready: the position advances while playWhenReady is true. */
    int STATE_READY = 3;
    /** The position reached the duration. */
    int STATE_ENDED = 4;

    /** Called on the main thread. This stand-in calls onPlayerStateChanged and onPlayerError only. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
                             com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
