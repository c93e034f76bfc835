package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2's player view with the app's own getController(); ExoPlayer 2 is not
 * served. No drawing: it only holds the PlaybackControlView, which a tap shows or hides (reported to
 * the visibility listener) when controls are in use.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final PlaybackControlView controller;
    private PlaybackControlView.VisibilityListener controllerVisibilityListener;
    private boolean useController = true;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new PlaybackControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the controls get the player; no video surface is attached, unlike ExoPlayer's.
     */
    public void setPlayer(SimpleExoPlayer player) {
        controller.setPlayer(player);
    }

    public PlaybackControlView getController() {
        return controller;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        controller.setVisibility(useController ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike ExoPlayer's, a tap toggles the controls even with no player attached, and shown
        // controls never hide on a timeout.
        if (!useController || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChange(controller.getVisibility());
        }
        return true;
    }
}
