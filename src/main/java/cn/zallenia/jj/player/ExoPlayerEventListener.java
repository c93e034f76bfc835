/*
 * Implements the player, extractor source and adaptive source listener interfaces in one object
 * that only logs. It can therefore be attached to the player and its media sources without
 * changing playback.
 */
package cn.zallenia.jj.player;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * Logs what the player and the media sources report. VideoPlayer2 turns the events into its own
 * callbacks elsewhere.
 */
public class ExoPlayerEventListener implements ExoPlayer.EventListener, ExtractorMediaSource.EventListener,
        AdaptiveMediaSourceEventListener {
    private static final String TAG = "ExoPlayerEventListener";

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timeline changed");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "tracks changed");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is one of ExoPlayer's STATE_ constants: 1 idle, 2 buffering, 3 ready, 4
        // ended.
        Log.d(TAG, "state " + playbackState + ", playWhenReady " + playWhenReady);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Logged with its stack trace; this listener neither retries nor releases the player.
        Log.e(TAG, "player error", error);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "position discontinuity");
    }

    @Override
    public void onLoadError(IOException error) {
        // Reported by ExtractorMediaSource when loading fails, and only logged here with the stack
        // trace.
        Log.e(TAG, "load error", error);
    }
}
