package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for ultra-ptr's load-more fork (in.srain.cube.views.ptr, not served): a ViewGroup
 * holding one content view, with no header, footer or animation. A touch drag down of at least
 * PULL_DP asks the handler's checkCanDoRefresh and then calls onRefreshBegin; a drag up asks
 * checkCanDoLoadMore and then calls onLoadMoreBegin (PtrHandler2 only). The touches still reach the
 * content. autoRefresh() starts a refresh without asking; refreshComplete() ends a refresh or a
 * load-more. While one runs, no other starts.
 */
public class PtrFrameLayout extends ViewGroup {
    private static final int PULL_DP = 60;

    private PtrHandler ptrHandler;
    private boolean busy;
    private final int touchSlop;
    private final int pullDistance;
    /** 1 pulling down, -1 pulling up, 0 not (yet) a pull. */
    private int pull;
    private float anchorY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * Unlike ultra-ptr's, no header slides in; only the handler's onRefreshBegin is called, a
     * moment later.
     */
    public void autoRefresh() {
        if (busy) {
            return;
        }
        busy = true;
        // Like a pull, the refresh begins after the caller has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ptrHandler != null) {
                    ptrHandler.onRefreshBegin(PtrFrameLayout.this);
                }
            }
        });
    }

    /**
     * Ends either kind at once; ultra-ptr's animates the header back and honours a minimum loading
     * time.
     */
    public void refreshComplete() {
        busy = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pull = 0;
                anchorY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the drag is a pull, each move past the slop asks again from where it is.
                if (pull == 0 && !busy && ptrHandler != null && Math.abs(y - anchorY) > touchSlop) {
                    if (y > anchorY && ptrHandler.checkCanDoRefresh(this, content, null)) {
                        pull = 1;
                    } else if (y < anchorY && ptrHandler instanceof PtrHandler2
                            && ((PtrHandler2) ptrHandler).checkCanDoLoadMore(this, content, null)) {
                        pull = -1;
                    } else {
                        anchorY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release must land PULL_DP past the anchor; ultra-ptr's compares the pulled
                // offset with the header height instead.
                if (pull != 0 && !busy && (y - anchorY) * pull >= pullDistance) {
                    busy = true;
                    if (pull > 0) {
                        ptrHandler.onRefreshBegin(this);
                    } else {
                        ((PtrHandler2) ptrHandler).onLoadMoreBegin(this);
                    }
                }
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        // Every event still goes to the content, whereas ultra-ptr's keeps the moves of a pull and
        // drags the content with them.
        return super.dispatchTouchEvent(ev);
    }
}
