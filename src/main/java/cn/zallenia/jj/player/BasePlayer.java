/*
 * Stores one listener of each kind and lets subclasses report player events. Prepared, completion
 * and error events go to the listeners, while seek, size and info events are only logged. Setting
 * a listener replaces the previous one, and setting null stops that event reaching anyone.
 */
package cn.zallenia.jj.player;

import android.util.Log;

/**
 * Keeps the listeners and hands the player's events to them. Subclasses call the notify methods
 * from the main thread.
 */
public abstract class BasePlayer implements VideoPlayer {
    private static final String TAG = "BasePlayer";
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;

    public BasePlayer() {
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    protected void notifyOnPrepared() {
        if (preparedListener != null) {
            // Each listener is passed this player, so one listener can serve several players.
            preparedListener.onPrepared(this);
        }
    }

    protected void notifyOnCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected void notifyOnSeekComplete() {
        // getCurrentPosition comes from the subclass, so the logged value is the position the
        // subclass reports right after the seek.
        Log.d(TAG, "seek complete at " + getCurrentPosition());
    }

    /**
     * The surface view sizes itself; the size is logged.
     */
    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        Log.d(TAG, "video size " + width + "x" + height + " sar " + sarNum + ":" + sarDen);
    }

    /**
     * 701/702 buffering start/end, 10001 rotation; logged only.
     */
    protected void notifyOnInfo(int what, int extra) {
        Log.d(TAG, "info " + what + " " + extra);
    }

    /**
     * @return whether the listener handled the error
     */
    protected boolean notifyOnError(int what, int extra) {
        Log.e(TAG, "error " + what + " " + extra);
        // Without a listener the result is false, so the error counts as unhandled.
        return errorListener != null && errorListener.onVideoError(this, what, extra);
    }
}
