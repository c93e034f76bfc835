/*
 * Hosts a TimelineDrawable in a horizontally oversized view for the import-video timeline.
 * setupTimeline stores the time range and scale, builds one ImportVideoTime per spaceTime interval
 * and creates the drawable. It must run before the view's size changes, before drawing or touch,
 * and before nodes are set, because those paths use the drawable directly. Drawing and touch are
 * handed to the drawable, whose invalidations reach this view through verifyDrawable.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.model.ImportVideoNode;
import cn.zallenia.jj.model.ImportVideoTime;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class TimelineView extends View {
    private String TAG = "DynamicLine2";
    private ArrayList<ImportVideoTime> myTimes = new ArrayList<>();
    private long startTime = 0;
    private long duration;
    private int timeWidth;
    private long spaceTime;
    private long baseHour;
    private TimelineDrawable drawable;
    /**
     * Half the screen width; the first interval starts here, so time zero sits mid-screen.
     */
    private float halfScreenWidth;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //timeWidth :单位时间的宽度
    //spaceTime:单位间隔时间
    public void setupTimeline(long start, long duration, int timeWidth, long spaceTime) {
        this.startTime = start;
        this.baseHour = TimeUtils.baseHourOf(start);
        this.duration = duration;
        this.timeWidth = timeWidth;
        this.spaceTime = spaceTime;
        // initView reads every field assigned above, so the assignments must come first.
        initView();
    }

    /**
     * halfScreenWidth is computed before setData, which positions each interval from it. The
     * drawable is sized to the intervals plus one screen width, matching onMeasure.
     */
    private void initView() {
        halfScreenWidth = DisplayUtils.getScreenWidth(getContext()) / 2f;
        setData(duration);
        drawable = new TimelineDrawable(getContext(), myTimes.size() * timeWidth
                + DisplayUtils.getScreenWidth(getContext()), startTime, duration, timeWidth, spaceTime);
        drawable.setCallback(this);
        drawable.setMyTimes(myTimes);
    }

    public void setCurrentNodeList(ArrayList<ImportVideoNode> currentNodeList) {
        drawable.setCurrentNodeList(currentNodeList);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds follow the view's size, but the drawable paints from its own width field, not
        // from these bounds.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the drawable here lets its invalidateSelf calls redraw this view.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width covers every interval plus a full screen: half before the first tick and half
        // after the closing one. Height is whatever the parent offers.
        setMeasuredDimension(myTimes.size() * timeWidth + DisplayUtils.getScreenWidth(getContext()), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        drawable.handleTouch(evt);
        return super.onTouchEvent(evt);
    }

    /**
     * Interval i covers i * spaceTime to (i + 1) * spaceTime, is labelled with its end time and is
     * placed at halfScreenWidth + i * timeWidth. For example, duration 150000 and spaceTime 60000
     * give three intervals, labelled by 60, 120 and 180 seconds.
     */
    public void setData(long mDuration) {
        //数据加载
        myTimes.clear();
        int i = 0;
        for (; i * spaceTime < mDuration; i++) {
            ImportVideoTime myTime = new ImportVideoTime((i + 1) * spaceTime, stringForTime((i + 1) * spaceTime), timeWidth, halfScreenWidth + i * timeWidth);
            myTimes.add(myTime);
            Log.i("添加tga", "i=" + i);
        }
    }

    /**
     * Rounds to the nearest second and adds baseHour to the hour field without wrapping at 24. For
     * example, 89500 ms gives 90 s, shown as 00:01:30 when baseHour is 0. C.TIME_UNSET is shown as
     * zero.
     */
    private String stringForTime(long timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600) + baseHour;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
}
