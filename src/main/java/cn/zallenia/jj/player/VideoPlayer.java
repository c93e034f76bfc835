/*
 * Declares the playback contract that the screens drive. A caller gives a source and calls
 * prepareAsync, then controls playback once PreparedListener reports the source is ready. Playback
 * ends through CompletionListener or ErrorListener, and reset or release ends a session.
 */
package cn.zallenia.jj.player;

/**
 * What the screens need from a player: a source, prepare, play/pause/seek, position and duration,
 * and three listeners. Callbacks arrive on the main thread.
 */
public interface VideoPlayer {

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    /**
     * Every time in this contract is in milliseconds: the seek target, the current position and
     * the duration.
     */
    void seekTo(long milliSecond);

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void setLooping(boolean looping);

    void setSonicSpeed(float speed);

    void setPreparedListener(PreparedListener listener);

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    /**
     * Called once per prepareAsync, when the source is ready to play.
     */
    interface PreparedListener {
        void onPrepared(VideoPlayer player);
    }

    /**
     * Called when playback reaches the end (never while looping).
     */
    interface CompletionListener {
        void onCompletion(VideoPlayer player);
    }

    /**
     * Called when playback fails; what and extra are the player's error codes.
     */
    interface ErrorListener {
        /**
         * The boolean result belongs to the implementation and the listener; the interface gives
         * it no fixed meaning.
         */
        boolean onVideoError(VideoPlayer player, int what, int extra);
    }
}
