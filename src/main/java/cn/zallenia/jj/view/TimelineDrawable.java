/*
 * Paints the import-video timeline: two horizontal lines bounding a band, a filled rectangle for
 * each imported video node, and a ruler. The ruler has one labelled major tick per spaceTime
 * milliseconds of duration, with five minor ticks after each. Times map to x linearly through
 * pixelsPerMs, measured from halfScreenOffset, so startTime sits half a screen from the left.
 * setCurrentNodeList replaces the nodes and invalidates, which reaches the host view through the
 * drawable callback; the ruler depends only on the constructor's arguments.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.LogUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.model.ImportVideoNode;
import cn.zallenia.jj.model.ImportVideoTime;

import java.util.ArrayList;

public class TimelineDrawable extends Drawable {
    private Context context;
    /**
     * Drawable width in pixels; only the two horizontal lines use it.
     */
    private float width;
    private long startTime = 0;
    private long duration;
    private int timeWidth;
    private long spaceTime;
    /**
     * Hour offset derived from startTime by TimeUtils and passed to every tick label.
     */
    private long baseHour;
    private ArrayList<ImportVideoTime> myTimes = new ArrayList<>();
    private ArrayList<ImportVideoNode> nodes = new ArrayList<>();
    /**
     * Pixels per millisecond, timeWidth / spaceTime; for example, 120 px per 60000 ms gives 0.002.
     */
    private float pixelsPerMs;
    /**
     * Half the screen width, rounded. It is added to every x so that startTime lands mid-screen.
     */
    private int halfScreenOffset;

    private Paint mPaint;
    private Paint textPaint;
    private Paint tickPaint;
    private String TAG = "MyDrawable";
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            scheduleSelf(frameTicker, SystemClock.uptimeMillis() + 16);
        }
    };

    /**
     * delta must be positive, since it divides timeWidth here and drawTicks steps by it. Layout in
     * dp from the top: major ticks from 20 to 35, minor ticks from 27 to 35, and the node band
     * between the lines at 35 and 95. Labels sit above the ticks with a baseline of 15, which is
     * 20 minus half the 10 dp text size.
     */
    public TimelineDrawable(Context context, int width, long startTimeMs, long durationInMs,
                            int timeWidth, long delta) {
        this.context = context;
        this.width = width;
        startTime = startTimeMs;
        baseHour = TimeUtils.baseHourOf(startTime);
        duration = durationInMs;
        this.timeWidth = timeWidth;
        spaceTime = delta;
        pixelsPerMs = timeWidth / (float) spaceTime;     //每ms占用屏幕的像素
        halfScreenOffset = Math.round(DisplayUtils.getScreenWidth(context) / 2f);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#ebebeb"));
        mPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.parseColor("#ebebeb"));
        tickPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStyle(Paint.Style.FILL);

        paddingTop = DisplayUtils.dpToPx(context, 20);
        tickLength = DisplayUtils.dpToPx(context, 15);
        tickInset = DisplayUtils.dpToPx(context, 8);
        nodeHeight = DisplayUtils.dpToPx(context, 60);
        timeTextSize = DisplayUtils.dpToPx(context, 10);
        numberTextSize = DisplayUtils.dpToPx(context, 9);

        tickTop = paddingTop;
        tickBottom = paddingTop + tickLength;

        numberTickTop = tickTop + tickLength - tickInset;
        numberTickBottom = tickBottom;

        topLineY = numberTickBottom;
        nodeTop = numberTickBottom;
        nodeBottom = nodeTop + nodeHeight;
        bottomLineY = nodeBottom;

        textBaseline = paddingTop - Math.round(timeTextSize / 2f);
        numberTextY = nodeTop + DisplayUtils.dpToPx(context, 9);
    }

    public void handleTouch(MotionEvent evt) {
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(evt.getX(), evt.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(evt.getX(), evt.getY());
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(evt.getX(), evt.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(evt.getX(), evt.getY());
                break;
        }
    }

    private void onTouchDown(float x, float y) {
        LogUtils.logError(TAG, "手按下了;mEnterDone=");
    }

    private void onTouchMove(float x, float y) {
    }

    private void onTouchUp(float x, float y) {
        LogUtils.logError(TAG, "收抬起了;mEnterDone=");
    }

    private void onTouchCancel(float x, float y) {
        LogUtils.logError(TAG, "手取消了：;mEnterDone=");
    }

    public void setMyTimes(ArrayList<ImportVideoTime> times) {
        myTimes.clear();
        myTimes.addAll(times);
    }

    /**
     * Copies the nodes and invalidates at once, so the band is repainted with the new rectangles.
     */
    public void setCurrentNodeList(ArrayList<ImportVideoNode> currentNodeList) {
        nodes.clear();
        nodes.addAll(currentNodeList);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    private int paddingTop, tickLength, tickInset, nodeHeight, tickTop, tickBottom, numberTickTop, numberTickBottom,
            topLineY, nodeTop, nodeBottom, bottomLineY, textBaseline, numberTextY, timeTextSize, numberTextSize;

    @Override
    public void draw(Canvas canvas) {
        //先画2根线
        canvas.drawLine(0, topLineY, width, topLineY, mPaint);
        canvas.drawLine(0, bottomLineY, width, bottomLineY, mPaint);

        drawNodes(canvas);
        drawTicks(canvas);
    }

    /**
     * Each node spans from its start time to its end time mapped to x and shifted 1 dp left. For
     * example, with halfScreenOffset 540 and 0.002 px/ms, a node from 30000 to 90000 ms after
     * startTime covers 600 to 720 px before the shift. Rectangles use mPaint, the same light grey
     * as the lines.
     */
    private void drawNodes(Canvas canvas) {
        for (ImportVideoNode node : nodes) {
            long left = Math.round(halfScreenOffset + pixelsPerMs * (node.getStartTime() - startTime))
                    - DisplayUtils.dpToPx(context, 1);   //计算单个节点与halfScreenWidth的位置（单位是像素）
            long right = Math.round(halfScreenOffset + pixelsPerMs * (node.getEndTime() - startTime))
                    - DisplayUtils.dpToPx(context, 1);
            canvas.drawRect(left, nodeTop, right, nodeBottom, mPaint);
        }
    }

    /**
     * Draws one major tick for each i with i * spaceTime below duration, labelled with that
     * offset, then a closing tick one interval after the last. For example, duration 150000 and
     * spaceTime 60000 give ticks for 0, 60000 and 120000 plus a closing one labelled 180000. With
     * duration 0 the loop is skipped, and only the closing tick is drawn, at halfScreenOffset +
     * timeWidth.
     */
    private void drawTicks(Canvas canvas) {
        int last = 0;
        for (int i = 0; i * spaceTime < duration; i++) {
            String time = TimeUtils.formatTime(i * spaceTime, baseHour);
            int x = halfScreenOffset + i * timeWidth;
            // timeWidth / 6 is integer division done before rounding: 120 and 125 both give 20, so
            // the minor ticks sit at x + 20 through x + 100.
            int delta = Math.round(timeWidth / 6);
            //画大刻度
            canvas.drawLine(x, tickTop, x, tickBottom, tickPaint);
            textPaint.setTextSize(timeTextSize);
            // Centres the label horizontally on the tick.
            int left = x - Math.round(textPaint.measureText(time) / 2);
            textPaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(time, left, textBaseline, textPaint);
            //画小刻度
            for (int j = 1; j <= 5; j++) {
                int position = delta * j + x;
                canvas.drawLine(position, numberTickTop, position, numberTickBottom, tickPaint);
            }
            last = i;
        }
        //画最后一个线
        int x = halfScreenOffset + last * timeWidth;
        canvas.drawLine(x + timeWidth, tickTop, Math.round(x + timeWidth), tickBottom, tickPaint);
        String time = TimeUtils.formatTime(spaceTime * (last + 1), baseHour);
        // The closing label reuses textPaint's size and colour as last set inside the loop.
        int left = x + timeWidth - Math.round(textPaint.measureText(time) / 2);
        canvas.drawText(time, left, textBaseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters mPaint only, which covers the lines and node rectangles but not ticks or labels.
        if (mPaint.getColorFilter() != cf) {
            mPaint.setColorFilter(cf);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // OPAQUE at full alpha, TRANSPARENT at 0, TRANSLUCENT otherwise.
        final int alpha = mPaint.getAlpha();
        if (alpha == 0xFF) {
            return PixelFormat.OPAQUE;
        } else if (alpha == 0x00) {
            return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }
}
