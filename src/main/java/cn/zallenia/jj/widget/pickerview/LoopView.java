/*
 * Draws the list as rows of text over one scroll position, offsetY, and every gesture changes only
 * that number. A drag moves it directly. A fling hands it to the Scroller, and computeScroll
 * copies the Scroller's position back on each frame. When a fling ends, computeScroll starts a
 * snap; when a snap ends, it reports selectedIndex() to the listener. Callers set the list with
 * setList and then call initItems. For seven items or fewer the position is clamped to the list;
 * for more it runs freely and indexAt wraps it.
 */
package cn.zallenia.jj.widget.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The item in the middle row is the selected one; dragging or flinging
 * turns the wheel, which then settles on the nearest item and reports it. A list longer than the
 * visible rows wraps round (after the last item comes the first again).
 */
public class LoopView extends View {
    /**
     * The number of rows the measured height holds, and also the list length above which the wheel
     * wraps.
     */
    private static final int VISIBLE_COUNT = 7;
    /**
     * Length in milliseconds of the settle animation after a tap, drag or fling.
     */
    private static final int SNAP_DURATION = 200;

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private Paint centerPaint;
    private Paint outerPaint;
    private Paint linePaint;
    /**
     * Twice the 18sp text size, rounded; AccountProfileTest computes the same value to tap a
     * neighbouring row.
     */
    private int itemHeight;
    /**
     * Width of the widest item in the centre paint; onMeasure asks for this as its content width.
     */
    private int maxTextWidth;
    /**
     * Scroll position in pixels; item i sits in the middle row at i * itemHeight.
     */
    private int offsetY;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * snapping and flinging tell computeScroll which animation the Scroller is running, so it
     * knows whether to snap next or to report the result.
     */
    private boolean snapping;
    private boolean flinging;
    /**
     * lastY is the previous move's y, used for relative drags; downY is the press point, used to
     * tell a tap from a drag.
     */
    private float lastY;
    private float downY;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#333333"));
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rows away from the middle use a smaller, lighter paint.
        outerPaint.setTextSize(textSize * 0.85f);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#D8D8D8"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // Fixed from the text size rather than from the items, so the row height does not depend
        // on the list.
        itemHeight = Math.round(textSize * 2);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Only stores the list; widths and position change when initItems runs. A null list becomes an
     * empty one.
     */
    public void setList(List<String> list) {
        items = list != null ? list : new ArrayList<String>();
    }

    /**
     * Measures the items of the list set last and shows the first one.
     */
    public void initItems() {
        maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, Math.round(centerPaint.measureText(item)));
        }
        // Stops any running animation so it does not move the position away from the 0 set next.
        scroller.forceFinished(true);
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Shows this item in the middle without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Clears both flags as well as the animation, so computeScroll neither snaps nor reports
        // this move made in code.
        scroller.forceFinished(true);
        snapping = false;
        flinging = false;
        offsetY = index * itemHeight;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With no more items than visible rows, wrapping would show the same item more than once on
     * screen, so short lists stay bounded.
     */
    private boolean isLooping() {
        return items.size() > VISIBLE_COUNT;
    }

    /**
     * Index of the item at this scroll position, wrapped into the list.
     */
    private int indexAt(int position) {
        // Adding size before the second modulo wraps negative positions: with 10 items, position
        // -1 gives ((-1 % 10) + 10) % 10 = 9, the last item. An empty list would divide by zero
        // here; onDraw and onTouchEvent both return early for one.
        int size = items.size();
        return ((position % size) + size) % size;
    }

    private int selectedIndex() {
        // Rounds to the nearest row: offsetY 100 with itemHeight 64 gives 1.56, so row 2.
        return indexAt(Math.round(offsetY / (float) itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the wanted size unless the parent's spec caps it or fixes it.
        int width = resolveSize(maxTextWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two lines, one row apart, frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // floor rather than a cast, so negative positions in a looping list still give the row at
        // or above the middle.
        int first = (int) Math.floor(offsetY / (float) itemHeight);
        // Rows needed to fill half the height, plus one so that partly visible edge rows are
        // drawn; height 448 with itemHeight 64 gives 448 / 64 / 2 + 1 = 4.
        int rows = getHeight() / itemHeight / 2 + 1;
        for (int position = first - rows; position <= first + rows + 1; position++) {
            if (!isLooping() && (position < 0 || position >= items.size())) {
                continue;
            }
            // The item at the current offset lands on centerY, and each later position lies one
            // itemHeight lower.
            float rowCenter = centerY + position * itemHeight - offsetY;
            // Only the row within half a row of the centre gets the large paint, so the highlight
            // switches as a row crosses the framing lines.
            boolean center = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the glyphs vertically on rowCenter
            // instead of resting them on it.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(items.get(indexAt(position)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty wheel pass touches on to its parent and keeps indexAt from
        // dividing by zero.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                flinging = false;
                lastY = downY = event.getY();
                // Stops a scrolling parent from taking over a vertical drag on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive step, which raises offsetY and brings later
                // items to the middle.
                scrollByClamped(Math.round(lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                // Any release within the touch slop of the press counts as a tap, whatever the
                // speed.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap on another row turns that row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // A tap one row below the centre gives rows = 1 and snaps one item further on;
                    // a tap on the middle row gives 0 and just settles the current position.
                    snapTo(offsetY + rows * itemHeight);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // A looping wheel gets half-range bounds, leaving the fling room in both
                    // directions without overflowing the Scroller's int positions.
                    int min = isLooping() ? Integer.MIN_VALUE / 2 : 0;
                    int max = isLooping() ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                    // The velocity is negated because a downward finger should lower offsetY.
                    scroller.fling(0, offsetY, 0, -velocity, 0, 0, min, max);
                    flinging = true;
                    invalidate();
                } else {
                    // A slow release settles on the nearest row with no fling.
                    snapTo(offsetY);
                }
                // The tracker is recycled on every up or cancel, so the next press obtains a new
                // one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                snapTo(offsetY);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void scrollByClamped(int dy) {
        offsetY += dy;
        if (!isLooping()) {
            // During drags a bounded list stops at its first and last items; 5 items of height 64
            // allow 0 to 256.
            offsetY = Math.max(0, Math.min(offsetY, (items.size() - 1) * itemHeight));
        }
    }

    /**
     * Turns to the item nearest to this scroll position.
     */
    private void snapTo(int position) {
        // Position 100 with itemHeight 64 rounds to row 2, so the target is 128.
        int target = Math.round(position / (float) itemHeight) * itemHeight;
        if (!isLooping()) {
            target = Math.max(0, Math.min(target, (items.size() - 1) * itemHeight));
        }
        snapping = true;
        flinging = false;
        // Animates from the current offset rather than from position, so the wheel moves smoothly
        // from where it is.
        scroller.startScroll(0, offsetY, 0, target - offsetY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its position in and asks for another frame,
        // so the wheel advances only while the view is drawn.
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            invalidate();
            return;
        }
        if (flinging) {
            // A fling has come to rest, most likely between two items.
            flinging = false;
            // The snap sets snapping, so the frame after it ends reports the item; a fling never
            // reports on its own.
            snapTo(offsetY);
        } else if (snapping) {
            // Cleared before the callback, so each settle reports exactly once.
            snapping = false;
            if (listener != null) {
                listener.onItemSelected(selectedIndex());
            }
        }
    }
}
