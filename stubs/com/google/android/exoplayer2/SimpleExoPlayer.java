/*
 * Has no renderers or surface methods: only state, position and duration are kept, so nothing is
 * heard or shown.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): no decoding or drawing.
 * prepare() reads the media's duration from its MP4/MOV header on a background thread
 * (BUFFERING, then READY or, when it cannot be read, onPlayerError and IDLE). While READY with
 * playWhenReady the position advances with SystemClock at the playback speed, and at the duration
 * the state becomes ENDED. A seek while READY or ENDED goes through BUFFERING back to READY; a seek
 * or play/pause given before READY is kept and applies when ready. Listeners are called on the main
 * thread, always after the call that caused them has returned. getCurrentPosition may be read from
 * any thread; the rest is called on the main thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** Never called: no video is decoded. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long durationMs = C.TIME_UNSET;
    private long positionMs;
    /** SystemClock.elapsedRealtime() from which the position advances, or -1 when it stands. */
    private long clockStartMs = -1;
    private float speed = 1f;
    /** Counts prepare/stop/release, so a late result of an earlier one is dropped. */
    private int generation;

    private final Runnable endAction = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_READY && getCurrentPosition() >= durationMs) {
                changeState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    /**
     * The context is ignored, whereas ExoPlayer's player builds renderers from its arguments.
     */
    SimpleExoPlayer(Context context) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener is dropped, so the video size never reaches the app, unlike ExoPlayer, which
     * reports it once decoding starts.
     */
    public void setVideoListener(VideoListener listener) {
    }

    public void prepare(MediaSource mediaSource) {
        // Only the URI is taken from the source, and its own loading is never started, so only a
        // single MP4/MOV file yields a duration; DASH, SmoothStreaming and HLS manifests are not
        // understood.
        final Uri uri = mediaSource.getUri();
        final int preparation = ++generation;
        durationMs = C.TIME_UNSET;
        changeState(STATE_BUFFERING);
        new Thread("SimpleExoPlayer duration") {
            @Override
            public void run() {
                long duration = C.TIME_UNSET;
                IOException error = null;
                try {
                    duration = MediaDuration.readMs(uri);
                } catch (IOException e) {
                    error = e;
                }
                final long readDuration = duration;
                final IOException readError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDurationRead(preparation, readDuration, readError);
                    }
                });
            }
        }.start();
    }

    private void onDurationRead(int preparation, long duration, IOException error) {
        if (preparation != generation) {
            return;
        }
        if (error != null) {
            final ExoPlaybackException exception = new ExoPlaybackException(error);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(exception);
                    }
                }
            });
            changeState(STATE_IDLE);
            return;
        }
        durationMs = duration;
        changeState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            changeState(state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        synchronized (this) {
            this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
            if (clockStartMs >= 0) {
                clockStartMs = SystemClock.elapsedRealtime();
            }
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            changeState(STATE_BUFFERING);
            final int preparation = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (preparation == generation && state == STATE_BUFFERING) {
                        changeState(STATE_READY);
                    }
                }
            });
        }
    }

    /** Of this stand-in: the playback speed, 1 being normal. */
    public void setPlaybackSpeed(float speed) {
        synchronized (this) {
            positionMs = getCurrentPosition();
            if (clockStartMs >= 0) {
                clockStartMs = SystemClock.elapsedRealtime();
            }
            this.speed = speed;
        }
        scheduleEnd();
    }

    /** Back to IDLE at position 0; prepare() may be called again. */
    public void stop() {
        generation++;
        synchronized (this) {
            positionMs = 0;
            clockStartMs = -1;
        }
        durationMs = C.TIME_UNSET;
        if (state != STATE_IDLE) {
            changeState(STATE_IDLE);
        }
    }

    public void release() {
        generation++;
        listeners.clear();
        handler.removeCallbacks(endAction);
        synchronized (this) {
            clockStartMs = -1;
        }
        state = STATE_IDLE;
    }

    public synchronized long getCurrentPosition() {
        if (clockStartMs < 0) {
            return positionMs;
        }
        long position = positionMs + (long) ((SystemClock.elapsedRealtime() - clockStartMs) * speed);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** C.TIME_UNSET until the header has been read. */
    public long getDuration() {
        return durationMs;
    }

    /** Nothing is buffered: 100 once ready, else 0. */
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    /** Sets the state (the position standing or advancing to match) and tells the listeners. */
    private void changeState(int newState) {
        synchronized (this) {
            positionMs = getCurrentPosition();
            state = newState;
            clockStartMs = state == STATE_READY && playWhenReady ? SystemClock.elapsedRealtime() : -1;
        }
        scheduleEnd();
        final boolean notifiedPlayWhenReady = playWhenReady;
        final int notifiedState = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(notifiedPlayWhenReady, notifiedState);
                }
            }
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endAction);
        long clockStart;
        synchronized (this) {
            clockStart = clockStartMs;
        }
        if (clockStart >= 0 && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endAction, Math.max(0, (long) ((durationMs - getCurrentPosition()) / speed)));
        }
    }
}
