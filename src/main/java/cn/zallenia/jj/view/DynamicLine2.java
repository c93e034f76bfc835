/*
 * Keeps the shared project and a TagTimelineDrawable in step with the player to drive the tagging
 * timeline. setData must run first: it rebuilds the project's segments, and setPlayingPosition
 * does nothing until a positive duration has been set. The view only hosts the drawable: it sizes
 * it, draws it, passes touches to it and lets its redraw requests through. The optional seek bar
 * and tag count text are updated from the same calls.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.tagEdit.MyTime;
import cn.zallenia.jj.model.tagEdit.TagProject;
import cn.zallenia.jj.util.DisplayUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * Timeline of the tagging screen. setData splits the video into segments of SPACE_TIME in the
 * shared TagProject; the playing position stays under the red line in the middle of the screen and
 * the segments scroll past it. addTag puts a flag at a time through TagProject.addTag.
 */
public class DynamicLine2 extends View {
    /**
     * Length of one segment in ms.
     */
    private static final long SPACE_TIME = 10 * 1000L;
    /**
     * Draws and scrolls the segments; setCallback in the constructor routes its redraw requests to
     * this view.
     */
    private TagTimelineDrawable drawable;
    private SeekBarLinearLayout seekBarLayout;
    private TextView tagView;
    /**
     * The full screen width in px, read once when the view is built.
     */
    private int screenWidth;
    private int timeWidth;//单位时间的宽度
    private long duration;

    public DynamicLine2(Context context) {
        this(context, null);
    }

    public DynamicLine2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLine2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = DisplayUtils.getScreenWidth(context);
        // One SPACE_TIME segment is drawn 120 dp wide, so 10 s of video take 120 dp of timeline.
        timeWidth = DisplayUtils.dpToPx(context, 120);
        // The red line is drawn at half the drawable's width, so the drawable spans the screen.
        drawable = new TagTimelineDrawable(context, screenWidth);
        drawable.setCallback(this);
    }

    public void setSeekBarLayout(SeekBarLinearLayout seekBarLayout) {
        this.seekBarLayout = seekBarLayout;
    }

    public void setTagView(TextView tagView) {
        this.tagView = tagView;
    }

    /**
     * The screen stays on while the video plays.
     */
    public void setPlaying(boolean playing) {
        setKeepScreenOn(playing);
    }

    /**
     * Fills the shared project for a video of this length (ms): one MyTime per SPACE_TIME, placed
     * half a screen plus i segment widths from the left and labelled with its end time, so that
     * time t sits under the red line when the drawable is shifted by timeToLength(t).
     */
    public void setData(long mDuration) {
        if (mDuration < 0) {
            // The player reports C.TIME_UNSET until the length is known.
            mDuration = 0;
        }
        duration = mDuration;
        TagProject project = MyApplication.getProject();
        // Clearing first makes a second call replace the segments instead of adding to them.
        project.clearProject();
        project.setSpaceTime(SPACE_TIME);
        project.setTimeWidth(timeWidth);
        project.setDuration(mDuration);
        float halfScreenWidth = screenWidth / 2f;
        // The loop makes ceil(duration / SPACE_TIME) segments. With 25000 ms, i runs 0, 1, 2:
        // three segments that end at 10, 20 and 30 s, the last one reaching past the video's end.
        // With 0 ms there are none.
        for (int i = 0; i * SPACE_TIME < mDuration; i++) {
            // Example: on a 1080 px screen with 330 px segments, the third segment starts at 540 +
            // 2 * 330 = 1200 px and is labelled 00:30.
            project.addTime(new MyTime((i + 1) * SPACE_TIME, stringForTime((i + 1) * SPACE_TIME), timeWidth,
                    halfScreenWidth + i * timeWidth));
        }
        // The drawable gets the project's list only after every segment has been added.
        drawable.setMyTimes(project.getMyTimes());
        if (seekBarLayout != null) {
            seekBarLayout.setDuration(mDuration);
        }
        showTagCount();
        // Puts the drawable back at the start. With a duration of 0, setPlayingPosition returns
        // early and the drawable stays where it was.
        setPlayingPosition(0);
    }

    /**
     * Moves the timeline to the playing position (ms); the drawable redraws itself every frame.
     */
    public void setPlayingPosition(long currentTime) {
        // With no duration there are no segments, so there is nothing to move.
        if (duration <= 0) {
            return;
        }
        // The project's timeToLength gives the drawable's shift in px for this time; the cast to
        // int drops any fraction of a pixel.
        drawable.setLength((int) MyApplication.getProject().timeToLength(currentTime));
        if (seekBarLayout != null) {
            seekBarLayout.setPosition(currentTime);
        }
    }

    /**
     * Flags the given time (ms). The project refuses a time past the end or within a second of
     * another flag; then nothing changes.
     */
    public boolean addTag(long position) {
        // The segment width goes with the time, and the count text changes only when the project
        // accepts the tag.
        boolean added = MyApplication.getProject().addTag(position, timeWidth);
        if (added) {
            showTagCount();
        }
        return added;
    }

    private void showTagCount() {
        if (tagView != null) {
            tagView.setText("" + MyApplication.getProject().getTagCount());
        }
    }

    /**
     * Labels truncate to the whole second, while TimeUtils.formatDuration rounds: 10000 ms gives
     * "00:10" and 3723000 ms gives "1:02:03". A fresh builder per call means no earlier text is
     * carried over.
     */
    private String stringForTime(long timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable always fills the view, and it is resized whenever the view's size changes.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the drawable's invalidateSelf and scheduleSelf calls reach this view.
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // The drawable sees every touch first, but the return value comes from View: this view
        // keeps receiving the rest of a gesture after ACTION_DOWN only if it is clickable.
        drawable.handleTouch(evt);
        return super.onTouchEvent(evt);
    }
}
