/*
 * Runs a one-second grow-and-fade on this view once per clip index, guarded by startedIndex and
 * ended. startInterlude starts the animation for a new index, and for the same index only repeats
 * the end notice. prepareInterlude clears a finished index so that the same clip can animate
 * again. The listener hears of the end from the animation's end action or from a repeated call.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The interlude picture shown over the last second of a clip: it grows and fades out once per
 * clip, then tells the listener, which hides it.
 */
public class ReeeJJScaleImageView extends ImageView {

    public interface AnimationListener {
        void onAnimationEnd();
    }

    /**
     * 1000 ms, going from full size and opacity to 130% size and fully transparent.
     */
    private static final long INTERLUDE_DURATION = 1000;
    private static final float INTERLUDE_SCALE = 1.3f;
    private AnimationListener listener;
    /**
     * Clip whose interlude was started last; -1 before the first.
     */
    private int startedIndex = -1;
    /**
     * True once the animation for startedIndex has run to its end; a cancelled animation never
     * sets it, because end actions do not run on cancel.
     */
    private boolean ended;

    public ReeeJJScaleImageView(Context context) {
        super(context);
    }

    public ReeeJJScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReeeJJScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the clip at index starts playing: its interlude may run (again) at its end. An
     * interlude still running for the previous clip is left to finish, so that it reports its end.
     */
    public void prepareInterlude(int index) {
        // Example: clip 2's interlude has ended and clip 2 plays again, so startedIndex goes back
        // to -1 and the next startInterlude(2) animates anew. Any other index changes nothing.
        if (startedIndex == index && ended) {
            startedIndex = -1;
        }
    }

    /**
     * Starts the interlude of a clip once; later calls for the same clip are ignored while it
     * runs and, once it has ended, report the end again so that it stays hidden.
     */
    public void startInterlude(int index) {
        if (index == startedIndex) {
            if (ended) {
                notifyEnd();
            }
            return;
        }
        startedIndex = index;
        ended = false;
        // Cancelling stops another clip's animation without running its end action. The view is
        // then reset to full size and opacity before the new run.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        animate().scaleX(INTERLUDE_SCALE).scaleY(INTERLUDE_SCALE).alpha(0f)
                .setDuration(INTERLUDE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ended = true;
                        notifyEnd();
                    }
                });
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
