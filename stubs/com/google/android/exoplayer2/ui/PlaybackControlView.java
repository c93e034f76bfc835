/*
 * Unlike ExoPlayer's controls, these have no rewind, fast-forward, previous or next buttons, no
 * time text and no timeout that hides them.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer 2's playback controls with the app's own additions (VideoControlLinstion,
 * getProgressBar, positionValue, seekTo, setPlayPauseButtonCanUse, changeFullScreenIamgeViewState);
 * ExoPlayer 2 is not served. No drawing: a row of a play/pause button (shown only after
 * setPlayPauseButtonCanUse(true)), a seek bar of 0..1000 and a full-screen button, none with
 * images. On the main thread, while a player is attached and its duration known, it reports
 * updateProgressBack(duration, position) on each state change of the player and every 100 ms while
 * playing. Dragging the seek bar reports onProgressChanged(ms) and seeks when let go; the
 * full-screen button reports fullScreen().
 */
public class PlaybackControlView extends FrameLayout {
    private static final int PROGRESS_MAX = 1000;
    private static final int PROGRESS_INTERVAL_MS = 100;

    /**
     * The controls never report to this themselves, unlike ExoPlayer's; only a tap on
     * SimpleExoPlayerView does.
     */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    /** The app's own listener of the controls. */
    public interface VideoControlLinstion {
        void fullScreen();

        void updateProgressBack(long duration, long position);

        void onProgressChanged(long positionMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SeekBar progressBar;
    private final ImageButton playPauseButton;
    private final ImageButton fullScreenButton;
    private SimpleExoPlayer player;
    private VideoControlLinstion videoControlLinstion;
    private boolean dragging;

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final ExoPlayer.EventListener playerListener = new ExoPlayer.EventListener() {
        // Unlike ExoPlayer's, timeline changes and position discontinuities don't refresh the
        // progress here; only state changes and the 100 ms tick do.
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            playPauseButton.setSelected(playWhenReady);
            updateProgress();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity() {
        }
    };

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // No play or pause image is set, unlike ExoPlayer's icons.
        playPauseButton = new ImageButton(context);
        // The play/pause button starts hidden, unlike ExoPlayer's, which shows one.
        playPauseButton.setVisibility(GONE);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
            }
        });
        progressBar = new SeekBar(context);
        progressBar.setMax(PROGRESS_MAX);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && videoControlLinstion != null) {
                    videoControlLinstion.onProgressChanged(positionValue(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                seekTo(positionValue(seekBar.getProgress()));
            }
        });
        fullScreenButton = new ImageButton(context);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoControlLinstion != null) {
                    videoControlLinstion.fullScreen();
                }
            }
        });
        bar.addView(playPauseButton);
        bar.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(fullScreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Attaches the player whose progress is shown and reported (null detaches). */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updateProgress();
    }

    public void setVideoControlLinstion(VideoControlLinstion videoControlLinstion) {
        this.videoControlLinstion = videoControlLinstion;
    }

    public SeekBar getProgressBar() {
        return progressBar;
    }

    /** The position in ms of a seek bar progress (0..1000); 0 while the duration is unknown. */
    public long positionValue(int progress) {
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration * progress / PROGRESS_MAX;
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setPlayPauseButtonCanUse(boolean canUse) {
        playPauseButton.setVisibility(canUse ? VISIBLE : GONE);
    }

    public void changeFullScreenIamgeViewState(boolean isFullScreen) {
        fullScreenButton.setSelected(isFullScreen);
    }

    private void updateProgress() {
        // An idle player or an unknown duration returns here and leaves the bar where it was,
        // where ExoPlayer's resets it to 0.
        handler.removeCallbacks(updateProgressAction);
        if (player == null || player.getPlaybackState() == ExoPlayer.STATE_IDLE
                || player.getDuration() == C.TIME_UNSET) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (!dragging) {
            // Unlike ExoPlayer's, no buffered position is shown as secondary progress.
            progressBar.setProgress(duration > 0 ? (int) (position * PROGRESS_MAX / duration) : 0);
        }
        if (videoControlLinstion != null) {
            videoControlLinstion.updateProgressBack(duration, position);
        }
        if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY && player.getPlayWhenReady()) {
            handler.postDelayed(updateProgressAction, PROGRESS_INTERVAL_MS);
        }
    }
}
