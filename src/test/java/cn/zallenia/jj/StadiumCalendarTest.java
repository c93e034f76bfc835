/*
 * Tests the month calendar of a half court. marked reads which in-month cells of the picker's grid
 * carry a mark. swipe turns the grid with a synthetic horizontal drag, and titleMonth reads the
 * title view's private year and month by reflection. The test compares the marks with
 * StadiumImportTest.h1DaysOf while moving back one month and then forward two.
 * StadiumImportTest.tapDay reuses swipe to reach last month.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.zallenia.jj.activity.CalenderActivity;
import cn.zallenia.jj.widget.CalenderTitleView;

import static cn.zallenia.jj.StadiumImportTest.day;
import static cn.zallenia.jj.StadiumImportTest.h1DaysOf;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StadiumCalendarTest {

    /** The days "yyyy-MM-dd" of the month "yyyy-MM" that the month grid marks as having recordings. */
    static List<String> marked(String month) {
        // The month string is split at fixed positions, so "2024-05" gives y=2024 from characters
        // 0 to 3 and m=5 from index 5 on.
        int y = Integer.parseInt(month.substring(0, 4));
        int m = Integer.parseInt(month.substring(5));
        List<String> days = new ArrayList<>();
        // monthCells returns rows of cells; cells spilling in from neighbouring months are skipped
        // by isInMonth, so the list keeps grid order and holds only this month's days.
        for (cn.aigestudio.datepicker.entities.DPInfo[] week : cn.aigestudio.datepicker.bizs.calendars.DPCManager.getInstance().monthCells(y, m)) {
            for (cn.aigestudio.datepicker.entities.DPInfo cell : week) {
                if (cell.isInMonth && cell.isMarked) {
                    // dayText is the bare day number, so "7" in "2024-05" becomes "2024-05-07" and
                    // matches the format of h1DaysOf.
                    days.add(String.format("%s-%02d", month, Integer.parseInt(cell.dayText)));
                }
            }
        }
        return days;
    }

    /** Swipes the month grid to the previous (-1) or next (1) month and lets it settle. */
    static void swipe(DatePicker picker, int direction) {
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        // Going back drags left to right and going forward drags right to left: on a
        // 1000-pixel-wide grid that is 100 to 900, or 900 to 100.
        float from = picker.getWidth() * (direction < 0 ? 0.1f : 0.9f);
        float to = picker.getWidth() * (direction < 0 ? 0.9f : 0.1f);
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four moves 300 ms apart spread the drag evenly, and the lift comes at 1500 ms, so the
        // gesture stays slow.
        for (int i = 1; i <= 4; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 4, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, to, y, 0));
        // Idling the main looper for a second runs posted work before the forced draw.
        StadiumImportTest.idle(1);
        // Robolectric draws no frames: the window is drawn once, as the display would, which lets
        // the month's settling scroll finish.
        View root = picker.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The month "yyyy-MM" that lies count months from this one. */
    private static String month(int count) {
        Calendar c = Calendar.getInstance();
        // Setting day 1 first keeps the month arithmetic on the first of the month whatever
        // today's date is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, count);
        // Calendar.MONTH is zero-based, so the +1 turns January's 0 into "01".
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private static String titleMonth(CalenderTitleView title) throws Exception {
        Field year = CalenderTitleView.class.getDeclaredField("year");
        Field month = CalenderTitleView.class.getDeclaredField("month");
        year.setAccessible(true);
        month.setAccessible(true);
        // The month field is formatted as it is, so the equality with day(0, "yyyy-MM") needs the
        // title to hold a one-based month.
        return String.format("%d-%02d", year.getInt(title), month.getInt(title));
    }

    @Test
    public void marksDaysWithRecordingsAndTurnsMonths() throws Exception {
        // A signed-in session exists before the calendar screen is built.
        Accounts.login(Accounts.register("Lina"), Accounts.PASSWORD);
        Intent open = new Intent().putExtra("halfCourtId", "h1").putExtra("date_param", day(0, "yyyy-MM-dd"));
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, open).setup().get();
        DatePicker picker = (DatePicker) calendar.findViewById(R.id.calender);
        CalenderTitleView title = (CalenderTitleView) calendar.findViewById(R.id.calender_title_view);
        String thisMonth = day(0, "yyyy-MM");
        assertEquals(thisMonth, titleMonth(title));
        // Marks arrive asynchronously, so the test waits until the grid's marks equal the seeded
        // h1 days of this month instead of asserting at once.
        TestApp.waitFor(() -> marked(thisMonth).equals(h1DaysOf(thisMonth)));

        swipe(picker, -1);
        String lastMonth = month(-1);
        assertEquals(lastMonth, titleMonth(title));
        TestApp.waitFor(() -> marked(lastMonth).equals(h1DaysOf(lastMonth)));

        swipe(picker, 1);
        // Two forward swipes from last month pass this month and reach the next one. Every H1_DAYS
        // offset is zero or negative, so that month must show no marks.
        swipe(picker, 1);
        String nextMonth = month(1);
        assertEquals(nextMonth, titleMonth(title));
        assertEquals(new ArrayList<String>(), marked(nextMonth));

        // the title, set to a date after it has scrolled, draws that month in the middle again
        title.setDate(2024, 5);
        assertEquals(0, title.getScrollX());
    }
}
