/*
 * Paints the tag-editing timeline strip: a top line, a grey band, and one labelled segment per
 * MyTime with a major tick at its start and a minor one at its middle. It also draws numbered flag
 * bitmaps for the points inside each segment, a red marker at the horizontal centre and a bottom
 * line. Every x position is the segment's stored x minus length, so changing length shifts the
 * whole strip sideways. setMyTimes and setLength only store data; repainting comes from a ticker
 * that, once onBoundsChange starts it, invalidates the drawable every 16 ms through its callback.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.BitmapUtils;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.LogUtils;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.MyTime;

import java.util.ArrayList;

public class TagTimelineDrawable extends Drawable {
    private Context context;
    /**
     * Drawing width in pixels. Segments that start right of it end the loop in draw, and the red
     * marker sits at half of it.
     */
    private float width;
    private ArrayList<MyTime> myTimes = new ArrayList<>();
    /**
     * Horizontal offset in pixels, subtracted from every segment and flag x position before
     * drawing.
     */
    private int length;

    private Paint mPaint;
    private Paint textPaint;
    private Paint tickPaint;
    private String TAG = "MyDrawable";
    /**
     * Reposts itself 16 ms after each run, so once scheduled it keeps invalidating about 60 times
     * a second until unscheduled.
     */
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            scheduleSelf(frameTicker, SystemClock.uptimeMillis() + 16);
        }
    };
    private Bitmap bitmap;
    private Bitmap redLineBitmap;
    private float flagWidth;

    /**
     * Layout in dp from the top: ticks from 10 to 30, minor ticks from 25 to 30, the band from 30
     * to 90 and the bottom line at 100. These values are converted to pixels once here. The flag
     * is scaled to 18 by 60 dp and the red line to 1 by 60 dp, the band's height, so both fill the
     * band.
     */
    public TagTimelineDrawable(Context context, int width) {
        this.context = context;
        this.width = width;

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

        paddingTop = DisplayUtils.dpToPx(context, 10);
        tickLength = DisplayUtils.dpToPx(context, 20);
        tickInset = DisplayUtils.dpToPx(context, 5);
        nodeHeight = DisplayUtils.dpToPx(context, 60);
        timeTextSize = DisplayUtils.dpToPx(context, 10);
        numberTextSize = DisplayUtils.dpToPx(context, 9);

        topLineY = 0;
        bottomLineY = paddingTop * 2 + tickLength + nodeHeight;

        tickTop = paddingTop;
        tickBottom = paddingTop + tickLength;

        numberTickTop = tickTop + tickLength - tickInset;
        numberTickBottom = tickBottom;

        nodeTop = numberTickBottom;
        nodeBottom = nodeTop + nodeHeight;


        // The baseline is half of tickLength minus tickInset below paddingTop, using integer
        // division on pixel values; if 1 dp is 3 px this is 30 + (60 - 15) / 2 = 52 px.
        textBaseline = paddingTop + (tickLength - tickInset) / 2;
        numberTextY = nodeTop + DisplayUtils.dpToPx(context, 9);

        bitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_flag),
                DisplayUtils.dpToPx(context, 18), DisplayUtils.dpToPx(context, 60));
        flagWidth = bitmap.getWidth();
        redLineBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_red_line),
                DisplayUtils.dpToPx(context, 1), DisplayUtils.dpToPx(context, 60));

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

    /**
     * Unscheduling first keeps a single pending ticker, so repeated bound changes do not stack
     * extra 16 ms loops.
     */
    private void rescheduleFrame() {
        unscheduleSelf(frameTicker);
        scheduleSelf(frameTicker, SystemClock.uptimeMillis());
    }

    /**
     * Copies the entries into the drawable's own list, so later changes to the caller's list do
     * not reach draw. There is no invalidate here; the running ticker picks up the new data.
     */
    public void setMyTimes(ArrayList<MyTime> times) {
        myTimes.clear();
        myTimes.addAll(times);
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rescheduleFrame();
    }

    private int paddingTop, tickLength, tickInset, nodeHeight, tickTop, tickBottom, numberTickTop, numberTickBottom,
            topLineY, nodeTop, nodeBottom, bottomLineY, textBaseline, numberTextY, timeTextSize, numberTextSize;

    /**
     * Segments must be ordered by x: those ending left of 0 are skipped, and the loop stops at the
     * first one starting right of width.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(0, topLineY, width, topLineY, mPaint);
        canvas.drawRect(0, nodeTop, width, nodeBottom, mPaint);
        int i = 0;
        for (; i < myTimes.size(); i++) {
            // For example, nowX 500.4 and length 300 give a start of 200, and a segment 120 wide
            // then has its minor tick at 260.
            int start = Math.round(myTimes.get(i).getNowX()) - length;
            if (start + myTimes.get(i).getWidth() < 0) {
                continue;
            }
            if (start > width) {
                break;
            }
            int delta = Math.round(myTimes.get(i).getWidth() / 2) + start;
            canvas.drawLine(start, tickTop, start, tickBottom, tickPaint);
            canvas.drawLine(delta, numberTickTop, delta, numberTickBottom, tickPaint);
            // Only the final segment closes its right edge, since every other right edge is the
            // next segment's start tick.
            if (i == myTimes.size() - 1) {
                //画最后一条线
                canvas.drawLine(start + Math.round(myTimes.get(i).getWidth()), tickTop, Math.round(start + myTimes.get(i).getWidth()), tickBottom, tickPaint);
            }
            textPaint.setTextSize(timeTextSize);
            // Centres the time text in the segment: a width of 120 and text 40 px wide give left =
            // start + 40.
            int left = start + Math.round((myTimes.get(i).getWidth() - textPaint.measureText(myTimes.get(i).getTimeText())) / 2);
            textPaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(myTimes.get(i).getTimeText(), left, textBaseline, textPaint);
            //画分组标记
            drawPoints(canvas, myTimes.get(i));
        }
        // The red marker is centred horizontally over the band and drawn after the segments, so
        // flags pass beneath it.
        canvas.drawBitmap(redLineBitmap, (width / 2) - 1, nodeTop, mPaint);
        canvas.drawLine(0, bottomLineY, width, bottomLineY, mPaint);
    }

    /**
     * Each flag's x is the segment's shifted start plus the point's startX. The number is centred
     * over the flag width; for example, a 54 px flag and a 14 px number give an inset of 20 px.
     * Text size and colour are set here on the shared textPaint, which draw sets again before each
     * time label.
     */
    private void drawPoints(Canvas canvas, MyTime time) {
        ArrayList<MyPoint> points = time.getMyPoints();
        if (points == null || points.size() == 0) {
            return;
        }
        for (MyPoint point : points) {
            int left = Math.round((time.getNowX() - length) + point.getStartX());
            canvas.drawBitmap(bitmap, left, nodeTop, mPaint);
            textPaint.setTextSize(numberTextSize);
            left = Math.round(left + (flagWidth - textPaint.measureText("" + point.getNumber())) / 2);
            textPaint.setColor(Color.parseColor("#fc5f3e"));
            canvas.drawText(point.getNumber() + "", left, numberTextY, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only mPaint gets the filter, so lines, band and bitmaps change, while ticks and text,
        // drawn with tickPaint and textPaint, do not.
        if (mPaint.getColorFilter() != cf) {
            mPaint.setColorFilter(cf);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT for full alpha and for any partial alpha, and TRANSPARENT only for
        // alpha 0.
        final int alpha = mPaint.getAlpha();
        if (alpha == 0xFF) {
            return PixelFormat.TRANSLUCENT;
        } else if (alpha == 0x00) {
            return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }
}
