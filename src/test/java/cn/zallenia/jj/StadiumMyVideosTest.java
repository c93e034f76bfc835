/*
 * Tests the list of a user's imported stadium videos. Ten one-minute imports are made straight
 * through the API client, and an eleventh is made while the server holds imports, so it stays in
 * progress. The list screen is then checked for newest-first order, paging on pull-up, opening
 * only finished entries, and deleting in edit mode, including after the screen is reopened.
 * firstPage reads the server's first page so the screen can be compared with it. The hold is
 * released in a finally block so it never outlasts the test.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.MyImportVideoActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.model.StadiumVideo;
import cn.zallenia.jj.model.request.CompleteReeeVideoInfo;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.util.PreferenceHelper;

import static cn.zallenia.jj.StadiumParkTest.row;
import static cn.zallenia.jj.StadiumParkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StadiumMyVideosTest {

    /** Imports a minute of today's recording of half court h1 (from 08:0i) through the API client. */
    private static void importMinute(String teamId, int i, String title) {
        // The start is today at 08:i:00, so i=3 covers 08:03:00 to 08:04:00.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, i);
        start.set(Calendar.SECOND, 0);
        CompleteReeeVideoInfo info = new CompleteReeeVideoInfo();
        info.setTeamId(teamId);
        info.setStadiumId("s1");
        info.setHalfCourtId("h1");
        // Start and end are sent as epoch milliseconds in strings, and the end is 60000 ms after
        // the start.
        info.setStartTime(String.valueOf(start.getTimeInMillis()));
        info.setEndTime(String.valueOf(start.getTimeInMillis() + 60000));
        info.setCameraCode("c11");
        info.setTitle(title);
        // A header ret of 1 is required, so a refused import fails the test at once.
        assertEquals(1, AppModule.getInstance().getHttps().importStadium(Accounts.json(info)).header.ret);
    }

    private static List<StadiumVideo> firstPage() {
        return AppModule.getInstance().getHttps().myStadiumVideoList("").data.stadiumVideoList;
    }

    @Test
    public void listsImportsNewestFirstPagesOpensAndDeletes() {
        MainActivity main = StadiumParkTest.mainOfNewTeam(Accounts.register("Coach"));
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        for (int i = 1; i <= 10; i++) {
            importMinute(teamId, i, "比赛" + i);
        }
        // Waiting until the newest entry is done means the ten earlier imports are finished before
        // the held one is added.
        TestApp.waitFor(() -> firstPage().get(0).getStatus() == 1);
        TestApp.server.holdImports(true);
        try {
            // Made while imports are held, this entry stays in progress and heads the list.
            importMinute(teamId, 11, "第11场");
            browseAndDelete(main);
        } finally {
            TestApp.server.holdImports(false);
        }
    }

    private static void browseAndDelete(MainActivity main) {
        main.findViewById(R.id.main_tab_me).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.already_import_video) != null);
        main.findViewById(R.id.already_import_video).performClick();
        MyImportVideoActivity videos = Robolectric.buildActivity(MyImportVideoActivity.class,
                Accounts.nextStarted(main)).setup().get();
        // Row 0 is the held import, which shows an in-progress text where a time would go.
        assertEquals("第11场", text(row(videos, 0), R.id.video_name));
        assertEquals("视频导入中，请稍等", text(row(videos, 0), R.id.create_time_tv));
        assertEquals("比赛10", text(row(videos, 1), R.id.video_name));
        assertEquals("Lions", text(row(videos, 1), R.id.team_name));
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.rcv);
        // Only ten of the eleven entries load at first, so a page holds ten.
        assertEquals(10, list.getAdapter().getItemCount());

        // pull up at the end of the list: the next page is appended
        list.scrollToPosition(9);
        row(videos, 9);
        View frame = videos.findViewById(R.id.ptr_frame_lay);
        long t = SystemClock.uptimeMillis();
        float y = frame.getHeight() * 0.8f;
        // The drag goes up 30 and then 150 pixels from 80% of the frame's height, acting as a
        // pull-up at the list's end.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y - 30, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, y - 150, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y - 150, 0));
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // The oldest import, 比赛1, appears as the eleventh row once the next page is appended.
        assertEquals("比赛1", text(row(videos, 10), R.id.video_name));

        // an import in progress does not open, a done one opens its detail
        list.scrollToPosition(0);
        assertEquals("比赛10", text(row(videos, 1), R.id.video_name));
        // Row 0 is still in progress, so tapping it starts nothing; row 1 is finished and opens
        // its detail with its vmeta id.
        row(videos, 0).findViewById(R.id.item_lay).performClick();
        assertNull(shadowOf(videos).getNextStartedActivity());
        row(videos, 1).findViewById(R.id.item_lay).performClick();
        Intent detail = Accounts.nextStarted(videos);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(firstPage().get(1).getVmeta(), detail.getStringExtra("vmeta_id"));

        // edit mode: 取消 leaves it with nothing chosen; then the two newest are chosen and deleted
        videos.findViewById(R.id.title_right_layout).performClick();
        TestApp.waitFor(() -> row(videos, 2).findViewById(R.id.check_img).getVisibility() == View.VISIBLE);
        row(videos, 2).findViewById(R.id.item_lay).performClick();
        videos.findViewById(R.id.title_left_layout).performClick();
        videos.findViewById(R.id.title_right_layout).performClick();
        TestApp.waitFor(() -> row(videos, 0).findViewById(R.id.check_img).getVisibility() == View.VISIBLE);
        // Rows 0 and 1 are chosen, one through the item and one through its check image, and the
        // right button then deletes them.
        row(videos, 0).findViewById(R.id.item_lay).performClick();
        row(videos, 1).findViewById(R.id.check_img).performClick();
        videos.findViewById(R.id.title_right_layout).performClick();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the two newest, the held one and 比赛10, leaves nine entries with 比赛9 first, both
        // on screen and on the server.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("比赛9", text(row(videos, 0), R.id.video_name));
        assertEquals("比赛9", firstPage().get(0).getTitle());
        assertEquals(9, firstPage().size());

        // left and opened again: a delete there is answered by the open screen alone
        videos.findViewById(R.id.title_left_layout).performClick();
        main.findViewById(R.id.already_import_video).performClick();
        MyImportVideoActivity again = Robolectric.buildActivity(MyImportVideoActivity.class,
                Accounts.nextStarted(main)).setup().get();
        again.findViewById(R.id.title_right_layout).performClick();
        row(again, 0).findViewById(R.id.item_lay).performClick();
        // Resetting toasts makes the count cover only this delete. A count of one shows that the
        // list screen left earlier does not also answer it.
        ShadowToast.reset();
        again.findViewById(R.id.title_right_layout).performClick();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(8, firstPage().size());
    }
}
