/*
 * Walks the stadium-video import flow against the seeded test server. The path runs from the main
 * screen's add dialog through stadium, half court and the time screen. It includes choosing a
 * camera angle and a day from the month calendar, marking start and end on a playing video, and
 * filling in the info screen. Shared helpers compute dates relative to today, drive the ruler and
 * month grid with synthetic touches, and advance the main looper; the other stadium tests reuse
 * them. Separate tests check a day without recordings and the 30-second and two-hour span limits.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.zallenia.jj.activity.CalenderActivity;
import cn.zallenia.jj.activity.CompleteReeeVideoInfoActivity;
import cn.zallenia.jj.activity.ImportReeeVideoActivity;
import cn.zallenia.jj.activity.ImportVideoSelectTimeActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.ReeeHalfParkActivity;
import cn.zallenia.jj.model.StadiumVideo;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.view.AngleLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StadiumImportTest {
    /** Days (offsets from today) on which half court h1 of the seed has recordings. */
    static final int[] H1_DAYS = {0, -1, -3, -8, -20};

    /**
     * Calendar.add rolls across month and year ends: on 1 March, an offset of -1 gives the last
     * day of February. The pattern then picks which part is returned.
     */
    static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** The days "yyyy-MM-dd" of h1's recordings in the month "yyyy-MM", in order. */
    static List<String> h1DaysOf(String month) {
        List<String> days = new ArrayList<>();
        // Walking from the last offset (-20, the oldest) to the first (0, today) yields ascending
        // dates. For a month holding offsets -1 and 0, the list is yesterday then today, matching
        // grid order.
        for (int i = H1_DAYS.length - 1; i >= 0; i--) {
            if (day(H1_DAYS[i], "yyyy-MM").equals(month)) {
                days.add(day(H1_DAYS[i], "yyyy-MM-dd"));
            }
        }
        return days;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs whatever falls due, so
        // timed UI steps happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void waitForToast(String text) {
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The time screen for half court h1 of stadium s1, as the half-court screen opens it. */
    static Intent timeScreenIntent() {
        CompleteReeeVideoInfo info = new CompleteReeeVideoInfo();
        info.setStadiumId("s1");
        info.setStadiumName("城南体育中心");
        info.setHalfCourtId("h1");
        info.setHalfCourtName("1号场A半场");
        // The extra key must match the one the time screen reads; the info carries the seed's ids
        // s1 and h1.
        return new Intent().putExtra("completeReeeVideoInfo", info);
    }

    /** Taps play and waits until the player runs. */
    static void play(ImportVideoSelectTimeActivity time) {
        time.findViewById(R.id.play_video_lay).performClick();
        // The control tip switching to its pause text is taken as the sign that playback has
        // started.
        TestApp.waitFor(() -> "暂停视频".equals(text(time, R.id.tv_control_tip)));
    }

    /** Drags the ruler by dx pixels (to the left = later), slowly enough not to fling. */
    static void dragRuler(ImportVideoSelectTimeActivity time, int dx) {
        View ruler = time.findViewById(R.id.hscro);
        long t = SystemClock.uptimeMillis();
        float y = ruler.getHeight() / 2f;
        // Starting 10 pixels in from the right edge leaves room for a leftward drag of dx.
        float x = ruler.getWidth() - 10f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 2 s apart, ending at 10 s, keep the speed low: dx=200 moves 50 pixels every 2
        // s, about 20 pixels a second over the whole gesture, so the lift is not treated as a
        // fling.
        for (int i = 1; i <= 4; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 2000, MotionEvent.ACTION_MOVE, x - dx * i / 4f, y, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    /** Taps the day (offset from today) in the calendar's month grid, turning to its month first. */
    static void tapDay(CalenderActivity calendar, int offset) {
        DatePicker picker = (DatePicker) calendar.findViewById(R.id.calender);
        // Only one step back is made, so days outside this month are reachable only if they lie in
        // last month.
        if (!day(offset, "yyyy-MM").equals(day(0, "yyyy-MM"))) {
            StadiumCalendarTest.swipe(picker, -1);
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        int dom = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Cells are counted from the grid's first cell, with weeks starting on Sunday. If the 1st
        // is a Wednesday (DAY_OF_WEEK 4), the 15th gets index 4-1+15-1=17, which is row 2, column
        // 3.
        int cellIndex = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dom - 1;
        // The header is taken as 2.2 times a 15sp text size, and the remaining height is split
        // into six week rows.
        int header = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                calendar.getResources().getDisplayMetrics()) * 2.2f);
        // Taps the centre of the cell: on a 700-pixel-wide grid, column 3 gives x = 100 * 3.5 =
        // 350.
        float x = picker.getWidth() / 7f * (cellIndex % 7 + 0.5f);
        float y = header + (picker.getHeight() - header) / 6f * (cellIndex / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 100 ms apart, read as a tap rather than a swipe.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void importsStadiumVideoFromPickedDayAndAngle() {
        MainActivity main = StadiumParkTest.mainOfNewTeam(Accounts.register("Coach"));
        main.findViewById(R.id.main_tab_add).performClick();
        // The add tab opens a dialog whose import entry starts the stadium list. Each following
        // screen is built from the intent the previous one started.
        ShadowDialog.getLatestDialog().findViewById(R.id.import_reee_video).performClick();
        ImportReeeVideoActivity stadiums = Robolectric.buildActivity(ImportReeeVideoActivity.class,
                Accounts.nextStarted(main)).setup().get();
        View stadium = StadiumParkTest.row(stadiums, 0);
        assertEquals("城南体育中心", StadiumParkTest.text(stadium, R.id.name_park));
        stadium.performClick();
        ReeeHalfParkActivity halves = Robolectric.buildActivity(ReeeHalfParkActivity.class,
                Accounts.nextStarted(stadiums)).setup().get();
        View half = StadiumParkTest.row(halves, 0);
        assertEquals("1号场A半场", StadiumParkTest.text(half, R.id.name_half_park));
        half.performClick();
        ImportVideoSelectTimeActivity time = Robolectric.buildActivity(ImportVideoSelectTimeActivity.class,
                Accounts.nextStarted(halves)).setup().get();

        // today's recording, and the strip holds this month's days with recordings
        TestApp.waitFor(() -> "08:00:00".equals(text(time, R.id.now_time)));
        ViewGroup strip = (ViewGroup) time.findViewById(R.id.date_lay);
        // The strip's first child wraps a group holding one view per day, each tagged with its
        // "yyyy-MM-dd" date.
        ViewGroup days = (ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        TestApp.waitFor(() -> days.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            shown.add((String) days.getChildAt(i).getTag());
        }
        assertEquals(h1DaysOf(day(0, "yyyy-MM")), shown);

        // the second camera angle, then another day from the month calendar
        time.findViewById(R.id.switching_angle_lay).performClick();
        AngleLayout angles = (AngleLayout) time.findViewById(R.id.angle_layout);
        // Index 1 is the second angle, and its code c11 must appear later in the import request.
        assertEquals("西侧机位", ((TextView) angles.getChildAt(1).findViewById(R.id.angle_name)).getText().toString());
        angles.getChildAt(1).performClick();
        // The strip's second child opens the calendar, passing the half court and the date
        // currently shown.
        strip.getChildAt(1).performClick();
        Intent open = Accounts.nextStarted(time);
        assertEquals("h1", open.getStringExtra("halfCourtId"));
        assertEquals(day(0, "yyyy-MM-dd"), open.getStringExtra("date_param"));
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, open).setup().get();
        TestApp.waitFor(() -> StadiumCalendarTest.marked(day(0, "yyyy-MM")).size() > 0);
        // Tapping yesterday closes the calendar with that date as its result, which receiveResult
        // then delivers to the time screen.
        tapDay(calendar, -1);
        assertTrue(calendar.isFinishing());
        Intent picked = shadowOf(calendar).getResultIntent();
        assertEquals(day(-1, "yyyy-MM-dd"), picked.getStringExtra("date"));
        shadowOf(time).receiveResult(open, Activity.RESULT_OK, picked);
        // Yesterday's seeded recording starts at 18:00:00, so the label reaching it shows that the
        // picked day loaded.
        TestApp.waitFor(() -> "18:00:00".equals(text(time, R.id.now_time)));
        assertEquals(View.GONE, angles.getChildAt(0).findViewById(R.id.mask_layout).getVisibility());

        // play, start, 40 s later end, next
        play(time);
        // One second of play before the start gives 18:00:01. Forty more give an end of 18:00:41
        // and a span of 0'40", above the 30-second minimum.
        idle(1);
        time.findViewById(R.id.set_start_time).performClick();
        idle(40);
        time.findViewById(R.id.set_end_time).performClick();
        assertEquals("18:00:01", text(time, R.id.show_start_time));
        assertEquals("18:00:41", text(time, R.id.show_end_time));
        assertEquals("0'40\"", text(time, R.id.all_time));
        ArrayList<View> next = new ArrayList<>();
        // The next button is found by its text inside the top bar rather than by an id.
        time.findViewById(R.id.my_top_lay).findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        Intent complete = Accounts.nextStarted(time);
        // Serialising the extra with Gson lets the check look for the camera code by its field
        // name in JSON.
        String request = new Gson().toJson(complete.getSerializableExtra("CompleteReeeVideoInfo"));
        assertTrue(request, request.contains("\"cameraCode\":\"c11\""));

        // the info screen: title of 1-10 characters or the default, then import
        CompleteReeeVideoInfoActivity info = Robolectric.buildActivity(CompleteReeeVideoInfoActivity.class, complete)
                .setup().get();
        assertEquals("Lions", text(info, R.id.team));
        assertEquals("城南体育中心", text(info, R.id.stadium));
        assertEquals("1号场A半场", text(info, R.id.half_park));
        // Only hours and minutes are shown, so 18:00:01 to 18:00:41 reads as 18:00-18:00.
        assertEquals(day(-1, "yyyy-MM-dd") + " 18:00-18:00", text(info, R.id.time));
        EditText title = (EditText) info.findViewById(R.id.title_input);
        // This title has 11 characters, one over the limit, so the import is refused with a toast.
        title.setText("周六晚上的友谊赛第二场");
        info.findViewById(R.id.begin_import).performClick();
        waitForToast("标题名应1~10个字");
        // An empty title is accepted and replaced by the stadium and half-court names, as the
        // check on the imported entry shows.
        title.setText("");
        // Holding imports keeps the new entry at status 2, so its in-progress state can be
        // checked. The finally block releases the hold even if an assertion fails, so later tests
        // are not left with held imports.
        TestApp.server.holdImports(true);
        try {
            info.findViewById(R.id.begin_import).performClick();
            TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tip_msg) != null);
            assertEquals("视频导入中\n请到我导入的视频中查看进度", StadiumParkTest.text(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip_msg));
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_frist).performClick();
            assertTrue(info.isFinishing());
            StadiumVideo imported = myImports().get(0);
            assertEquals("城南体育中心 1号场A半场", imported.getTitle());
            assertEquals(2, imported.getStatus());
        } finally {
            TestApp.server.holdImports(false);
        }
        // Once released, the newest import must reach status 1.
        TestApp.waitFor(() -> myImports().get(0).getStatus() == 1);
    }

    private static List<StadiumVideo> myImports() {
        // Reads the server's list through the API client directly, independent of any screen.
        return AppModule.getInstance().getHttps().myStadiumVideoList("").data.stadiumVideoList;
    }

    /** A new user's time screen for h1 today, playing, with the start set a second in. */
    private static ImportVideoSelectTimeActivity startSet(String nickname) {
        Accounts.login(Accounts.register(nickname), Accounts.PASSWORD);
        ImportVideoSelectTimeActivity time = Robolectric.buildActivity(ImportVideoSelectTimeActivity.class,
                timeScreenIntent()).setup().get();
        TestApp.waitFor(() -> "08:00:00".equals(text(time, R.id.now_time)));
        play(time);
        idle(1);
        time.findViewById(R.id.set_start_time).performClick();
        // The start is set one second into the recording, at 08:00:01, which the callers' expected
        // times build on.
        return time;
    }

    @Test
    public void dayWithoutRecordingLeavesNothingToImport() {
        ImportVideoSelectTimeActivity time = startSet("Mona");
        idle(40);
        time.findViewById(R.id.set_end_time).performClick();
        ArrayList<View> next = new ArrayList<>();
        time.findViewById(R.id.my_top_lay).findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        // A 40-second span from 08:00:01 is valid, so next is enabled before the day changes.
        assertTrue(next.get(0).isEnabled());

        // h1 has no recording two days ago
        ViewGroup strip = (ViewGroup) time.findViewById(R.id.date_lay);
        TestApp.waitFor(() -> ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildCount() > 0);
        strip.getChildAt(1).performClick();
        Intent open = Accounts.nextStarted(time);
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, open).setup().get();
        TestApp.waitFor(() -> StadiumCalendarTest.marked(day(0, "yyyy-MM")).size() > 0);
        // Offset -2 is not in H1_DAYS, so the picked day has no recording.
        tapDay(calendar, -2);
        shadowOf(time).receiveResult(open, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        waitForToast("未获取数据！");
        // With no data, next is disabled; tapping it or setting a start must then start no other
        // screen.
        assertFalse(next.get(0).isEnabled());
        next.get(0).performClick();
        time.findViewById(R.id.set_start_time).performClick();
        assertNull(shadowOf(time).getNextStartedActivity());
    }

    @Test
    public void spanMustBeAtLeast30SecondsAndAtMost2Hours() {
        ImportVideoSelectTimeActivity time = startSet("Lina");
        assertEquals("08:00:01", text(time, R.id.show_start_time));
        // An end ten seconds after the start is under the 30-second minimum, so it is refused and
        // stays unset.
        idle(10);
        time.findViewById(R.id.set_end_time).performClick();
        waitForToast("结束时间一定要大于开始时间，并且大于30秒！");
        assertEquals(time.getString(R.string.no_time), text(time, R.id.show_end_time));

        // the ruler dragged past 10:10 (over the 09:30-09:40 gap): over 2 hours from the start
        dragRuler(time, 200);
        TestApp.waitFor(() -> text(time, R.id.now_time).compareTo("10:10:00") > 0);
        // From 08:00:01 to past 10:10:00 is over two hours, so the end is refused again.
        time.findViewById(R.id.set_end_time).performClick();
        waitForToast("所选择的总时间不能超过2小时！");
        assertEquals(time.getString(R.string.no_time), text(time, R.id.show_end_time));
    }
}
