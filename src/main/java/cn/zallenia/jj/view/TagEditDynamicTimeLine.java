/*
 * Draws a horizontally scrolling timeline strip: a top rule, a grey band, time segments with ticks
 * and labels, numbered flag markers, and a bottom rule. Each frame reads the segment list shared
 * through MyApplication, shifts every x coordinate left by offset, and skips segments outside the
 * screen width. Callers drive it through updateOffset, which stores the scroll offset and the
 * selected number and then invalidates. The flag whose number equals currentNumber gets the red
 * bitmap and white text, and it is drawn after the others so it sits on top. All vertical
 * positions are fixed once in initPaints from dp constants.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.MyTime;
import cn.zallenia.jj.util.BitmapUtils;
import cn.zallenia.jj.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * 动态的时间轴
 */
public class TagEditDynamicTimeLine extends View {

    private String TAG = "TagEditDynamicTimeLine";
    private Paint linePaint;
    private int paddingTop;
    private int tickLength;
    private int tickInset;
    private int pixelsPerUnit;
    private int topLineY;
    private int tickTop;
    private int tickBottom;
    private float screenWidth;
    private int bottomLineY;
    private int numberTickTop;
    private int numberTickBottom;
    private int flagBottom;
    private int flagTop;
    private Bitmap flagBitmap;
    private int timeTextY;
    private int numberTextY;
    private int timeTextSize;
    private int numberTextSize;
    private Bitmap redFlagBitmap;
    private Paint timePaint;
    private Paint tickPaint;
    /**
     * Number of the selected point; drawPoint compares each point's number against it to pick the
     * red flag, and the default of 1 selects point 1 before any updateOffset call.
     */
    private long currentNumber = 1;
    /**
     * Horizontal scroll in pixels, subtracted from every segment and point x so content moves left
     * as it grows.
     */
    private long offset;
    private Formatter formatter;
    private StringBuilder formatBuilder;

    public TagEditDynamicTimeLine(Context context) {
        this(context,null);
    }

    public TagEditDynamicTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagEditDynamicTimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DisplayUtils.getScreenWidth(context);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        initPaints();
    }

    private void initPaints()
    {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#ebebeb"));
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setAntiAlias(true);
        timePaint.setDither(true);
        timePaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.parseColor("#ebebeb"));
        tickPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStyle(Paint.Style.FILL);

        // Vertical layout in dp, traced from the constants below: ticks run from 10 to 30, the
        // short middle tick from 25 to 30, the flag band from 30 to 90, the time baseline is about
        // 17, the number baseline 39, and the bottom rule 100.
        paddingTop = DisplayUtils.dpToPx(getContext(), 10);
        tickLength = DisplayUtils.dpToPx(getContext(), 20);
        tickInset = DisplayUtils.dpToPx(getContext(), 5);
        pixelsPerUnit = DisplayUtils.dpToPx(getContext(), 60);

        timeTextSize = DisplayUtils.dpToPx(getContext(), 10);
        numberTextSize = DisplayUtils.dpToPx(getContext(), 9);

        topLineY = 0;
        bottomLineY = paddingTop * 2 + tickLength + pixelsPerUnit;

        tickTop = paddingTop;
        tickBottom = tickTop + tickLength;

        numberTickTop = tickTop + tickLength - tickInset;
        numberTickBottom = tickBottom;

        flagTop = numberTickBottom;
        flagBottom = flagTop + pixelsPerUnit;

        timeTextY = tickTop + (tickLength - tickInset)/2;

        numberTextY = flagTop + DisplayUtils.dpToPx(getContext(), 9);

        // Both flags are scaled to 18 by 60 dp, so their height matches the 60 dp band from
        // flagTop to flagBottom, and drawPoint centres the number within the 18 dp width.
        flagBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_flag), DisplayUtils.dpToPx(getContext(), 18), DisplayUtils.dpToPx(getContext(), 60));
        redFlagBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_flag_red), DisplayUtils.dpToPx(getContext(), 18), DisplayUtils.dpToPx(getContext(), 60));

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawLine(0,topLineY,screenWidth,topLineY,linePaint);
        // linePaint has FILL style, so this paints the whole band behind the flags in the same
        // grey as the rules.
        canvas.drawRect(0,flagTop,screenWidth,flagBottom,linePaint);
        // The segment list is fetched from the application object on every draw, so changes to it
        // show up on the next invalidate.
        drawTimes(canvas, MyApplication.getInstance().getMyTimes());
        //底部线
        canvas.drawLine(0,bottomLineY,screenWidth,bottomLineY,linePaint);
    }

    /**
     * 绘制时间和时间的刻度
     */
    private void drawTimes(Canvas canvas, ArrayList<MyTime> myTimes)
    {
        for (int i = 0; i < myTimes.size(); i++)
        {
            // Screen x of the segment's left edge; for example, nowX 300.4 with offset 250 gives
            // 300 - 250 = 50.
            long startX = Math.round(myTimes.get(i).getNowX())- offset;
            // The segment lies wholly left of the screen, so it and its points are skipped.
            if (startX + myTimes.get(i).getWidth() <0)
            {
                continue;
            }
            // Once a segment starts past the right edge the loop ends, so no later segment in the
            // list is drawn.
            if (startX > screenWidth)
            {
                return;
            }
            // Midpoint, marked by the shorter tick; with startX 50 and width 120, endX is 110.
            long endX = startX + Math.round(myTimes.get(i).getWidth()/2f);
            //刻度
            canvas.drawLine(startX,tickTop,startX,tickBottom,tickPaint);
            canvas.drawLine(endX,numberTickTop,endX,numberTickBottom,tickPaint);
            // Only the final segment gets a tick at its right edge as well as its left.
            if (i == myTimes.size()-1)
            {
                canvas.drawLine(startX + Math.round(myTimes.get(i).getWidth()),tickTop,Math.round(myTimes.get(i).getWidth() + startX),tickBottom,tickPaint);
            }
            //时间
            timePaint.setTextSize(timeTextSize);
            // Centres the label in the segment: with width 120 and a 40 px wide label, the text
            // starts 40 px after startX.
            long timeTextPaddingLeft = startX + Math.round((myTimes.get(i).getWidth()-timePaint.measureText(myTimes.get(i).getTimeText()))/2f);
            timePaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(myTimes.get(i).getTimeText(),timeTextPaddingLeft,timeTextY,timePaint);
            //点
            drawPoints(canvas, myTimes.get(i));
        }
    }

    /**
     * 绘制所有点
     */
    private void drawPoints(Canvas canvas, MyTime time)
    {

        ArrayList<MyPoint> myPoints = time.getMyPoints();
        // Segments without points draw nothing more.
        if (myPoints == null || myPoints.size() == 0)
        {
            return;
        }
        // the current point is drawn last so that it stays on top
        MyPoint currentPoint = null;
        // Holding back the selected point and drawing it after the loop keeps the red flag above
        // any overlapping flags.
        for (int i = 0; i < myPoints.size(); i++)
        {
            MyPoint myPoint = myPoints.get(i);
            if (myPoint.getNumber() == currentNumber)
            {
                currentPoint = myPoint;
                continue;
            }
            drawPoint(canvas, time, myPoint);
        }
        if (currentPoint != null)
        {
            drawPoint(canvas, time, currentPoint);
        }
    }

    /**
     * 绘制一个点
     */
    private void drawPoint(Canvas canvas, MyTime time,MyPoint point)
    {
        // The point's startX is relative to its segment, so the segment's scrolled left edge is
        // added to it.
        int pointLeft = Math.round(time.getNowX() - offset + point.getStartX());
        int number = point.getNumber();
        int flagWidth = number == currentNumber ? redFlagBitmap.getWidth() : flagBitmap.getWidth();
        Bitmap bitmap = number == currentNumber ? redFlagBitmap: flagBitmap;
        canvas.drawBitmap(bitmap, pointLeft, flagTop, linePaint);
        //数字
        timePaint.setTextSize(numberTextSize);
        // Centres the number in the flag: an 18 dp wide flag with a 6 dp wide digit puts the text
        // 6 dp in from pointLeft.
        int numberTextPaddingLeft = Math.round((flagWidth - timePaint.measureText("" + point.getNumber()))/2f + pointLeft);
        timePaint.setColor(Color.parseColor(number == currentNumber ? "#ffffff":"#fc5f3e"));
        canvas.drawText("" + point.getNumber(),numberTextPaddingLeft,numberTextY,timePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * 更新数据
     */
    public void updateOffset(long currentNumber, long offset)
    {
        // Both values take effect only in the next onDraw, which invalidate schedules.
        this.currentNumber = currentNumber;
        this.offset = offset;
        invalidate();
    }
}
