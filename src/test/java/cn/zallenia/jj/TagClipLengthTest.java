/*
 * Tests the setting for how many seconds a tag's clip starts before and ends after the tagged
 * moment. The test opens that screen from settings, checks the defaults 3 s and 7 s, and picks 2 s
 * and 4 s through a wheel picker in a popup. It saves them and then checks that a TagProject cuts
 * a new clip with those values. pick imitates a tap on the wheel and drives drawn frames so the
 * wheel settles before confirming.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.zallenia.jj.activity.SetUpActivity;
import cn.zallenia.jj.activity.TagsTimeActivity;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.MyTime;
import cn.zallenia.jj.model.tagEdit.TagProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagClipLengthTest {

    @Test
    public void secondsBeforeAndAfterAreSavedAndCutNewClips() {
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        settings.findViewById(R.id.tags_tag_lay).performClick();
        Intent intent = Accounts.nextStarted(settings);
        assertEquals(TagsTimeActivity.class.getName(), intent.getComponent().getClassName());
        TagsTimeActivity screen = Robolectric.buildActivity(TagsTimeActivity.class, intent).setup().get();
        TextView before = (TextView) screen.findViewById(R.id.before_tag);
        TextView after = (TextView) screen.findViewById(R.id.after_tag);
        assertEquals("3秒", before.getText().toString());
        assertEquals("7秒", after.getText().toString());

        // Each row below the middle is one second less: one row down from 3 gives 2, and three
        // rows down from 7 gives 4.
        pick(screen.findViewById(R.id.before_tag_lay), 1);
        TestApp.waitFor(() -> "2秒".equals(before.getText().toString()));
        pick(screen.findViewById(R.id.after_tag_lay), 3);
        TestApp.waitFor(() -> "4秒".equals(after.getText().toString()));
        screen.findViewById(R.id.title_right_layout).performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // a tag marked now gets a clip of 2 s before to 4 s after it
        TagProject project = new TagProject();
        // Six MyTime entries are added at 10000 ms steps, covering the 60000 ms duration.
        project.setSpaceTime(10000);
        project.setDuration(60000);
        for (int i = 1; i <= 6; i++) {
            project.addTime(new MyTime(i * 10000, "", 120, i * 120));
        }
        // A tag at 25000 lands in the entry at position 2; its clip starts at 25000 − 2000 = 23000
        // and ends at 25000 + 4000 = 29000.
        assertTrue(project.addTag(25000, 120));
        MyPoint point = project.getMyTimeByPosition(2).getMyPoints().get(0);
        assertEquals(23000, point.getStart());
        assertEquals(29000, point.getPlayEndTime());
    }

    /** Opens the seconds picker, taps the wheel the given rows below its middle, and confirms. */
    private static void pick(View row, int rowsDown) {
        row.performClick();
        // The popup is taken as the latest one the application shows, which is the one this row's
        // click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The tap position is computed from the wheel's height, so the wheel must be laid out
        // first.
        TestApp.waitFor(() -> content.findViewById(R.id.popupvindow_picker_hundred).getHeight() > 0);
        View wheel = content.findViewById(R.id.popupvindow_picker_hundred);
        // a row of the wheel is twice its 18sp text high
        float rowHeight = Math.round(2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()));
        // The tap lands rowsDown rows below the middle; with a text scale of 1 a row is 36 px, so
        // three rows are 108 px below the middle.
        float y = wheel.getHeight() / 2f + rowsDown * rowHeight;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart are read as a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // the wheel turns over the next frames
        Canvas canvas = new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten frames, each after 50 ms of main-looper time, give the wheel 500 ms to settle; each
        // frame is drawn into an off-screen bitmap before the value is confirmed.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            content.draw(canvas);
        }
        content.findViewById(R.id.tv_pop_confirm).performClick();
    }
}
