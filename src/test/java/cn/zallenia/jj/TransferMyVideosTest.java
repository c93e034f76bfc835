/*
 * Robolectric tests for the local-videos and my-uploads screens reached from the main screen's
 * "me" tab. Each test logs in with a team through TransferFixture, seeds server videos, downloads
 * or uploads, then builds the target activity from the intent the main screen started and drives
 * it by clicks. The static helpers find the RecyclerView with id rcv, its laid-out rows and their
 * titles. pullUp feeds a synthetic upward drag to the pull-to-refresh frame, and Pages counts
 * TagVideoEvent posts on the app bus so a test can wait for each page. Manage or edit mode is
 * entered and confirmed with the title bar's right button and cancelled with its left button.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.zallenia.jj.activity.LocalVideoActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.MyUpLoadVideosActivity;
import cn.zallenia.jj.activity.UpAndDownLoadActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.event.TagVideoEvent;
import cn.zallenia.jj.model.TagVideo;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.util.FileSizeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferMyVideosTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's downloads, deletions and free-space text work
        // against whatever storage this prepares.
        TransferFixture.mountStorage();
    }

    /** Opens a screen of the "me" page through its row. */
    static Intent openFromMe(MainActivity main, int rowId) {
        // The row may not exist until the me tab is shown, so the tab is clicked first and waitFor
        // polls until findViewById finds the row; the intent the row click started is returned for
        // the caller to build the screen from.
        main.findViewById(R.id.main_tab_me).performClick();
        TestApp.waitFor(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return Accounts.nextStarted(main);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rcv);
    }

    static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, for
        // example one scrolled off screen, so callers can poll on null instead of catching an
        // exception.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String title(Activity activity, int position) {
        // Throws a NullPointerException when the row is not laid out, which is why callers first
        // wait for row(...) to be non-null.
        return ((TextView) row(activity, position).findViewById(R.id.video_name)).getText().toString();
    }

    /** Drags the list up from its last row, as far as a load-more needs. */
    static void pullUp(Activity activity) {
        // With 11 items this is position 10; scrolling there and waiting for its holder puts the
        // list at its end before the drag starts.
        int last = list(activity).getAdapter().getItemCount() - 1;
        list(activity).scrollToPosition(last);
        TestApp.waitFor(() -> row(activity, last) != null);
        View frame = activity.findViewById(R.id.ptr_frame_lay);
        // All four events share down time t. The finger goes from y 400 to 370, then to 200, and
        // lifts at 200: a 200-pixel upward drag spread over 30 ms.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 370, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** Counts the list pages the app receives. */
    public static class Pages {
        /**
         * Raised by one for each TagVideoEvent the bus delivers to onEvent and never reset, so
         * tests wait for the running totals 1, 2 and 3.
         */
        public int received;

        public void onEvent(TagVideoEvent event) {
            received++;
        }
    }

    @Test
    public void localVideosListDownloadsOpenDetailAndDeleteInManageMode() throws Exception {
        MainActivity main = TransferFixture.loginWithTeam("Lola", "Local FC");
        String first = TransferFixture.serverVideo("First", TransferFixture.videoFile("first.mp4", 2 * 1024 * 1024));
        String second = TransferFixture.serverVideo("Second", TransferFixture.videoFile("second.mp4", 1536 * 1024));
        List<DownloadItem> downloads = new ArrayList<>();
        // Each server video gets a download task that is added and then started; the wait below
        // holds until the database lists both in state 1, the same state the large record later
        // gets through setFileState(1).
        for (String vmetaId : new String[]{first, second}) {
            DownloadItem item = TransferListTest.downloadOf(vmetaId);
            CacheManager.getInstance().addTask(item);
            CacheManager.getInstance().startDownload(item.getKey());
            downloads.add(item);
        }
        TestApp.waitFor(() -> DownloadDbTool.listByState(1).size() == 2);

        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class, openFromMe(main, R.id.local_video_lay))
                .setup().get();
        // Position 0 is a header whose click opens UpAndDownLoadActivity, so the videos sit at
        // positions 1 and 2; waiting for position 2 means both video rows are laid out.
        TestApp.waitFor(() -> row(local, 2) != null);
        String total = ((TextView) local.findViewById(R.id.total_size)).getText().toString();
        // 2 MB plus 1.5 MB, that is 2,097,152 + 1,572,864 bytes, gives 3.5MB.
        assertTrue(total, total.startsWith("共计3.5MB 剩余空间"));
        assertEquals("First", title(local, 1));
        assertEquals("Second", title(local, 2));

        row(local, 1).findViewById(R.id.item_lay).performClick();
        Intent detail = Accounts.nextStarted(local);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("vmeta_id"));
        row(local, 0).performClick();
        assertEquals(UpAndDownLoadActivity.class.getName(), Accounts.nextStarted(local).getComponent().getClassName());

        // The path is read before the delete because the database record is gone afterwards and
        // the file-existence check still needs it.
        String firstPath = DownloadDbTool.find(downloads.get(0).getKey()).getLocalPath();
        // 取消 leaves manage mode with nothing chosen
        local.findViewById(R.id.title_right_layout).performClick();
        row(local, 2).findViewById(R.id.item_lay).performClick();
        local.findViewById(R.id.title_left_layout).performClick();
        // Second round: re-enter manage mode, choose row 1 (First), then the right button confirms
        // the delete.
        local.findViewById(R.id.title_right_layout).performClick();
        row(local, 1).findViewById(R.id.item_lay).performClick();
        local.findViewById(R.id.title_right_layout).performClick();
        // The header plus one video makes a count of 2; Second moves up to position 1 and the
        // total drops to 1.5MB.
        TestApp.waitFor(() -> list(local).getAdapter().getItemCount() == 2 && row(local, 1) != null);
        assertEquals("Second", title(local, 1));
        assertNull(DownloadDbTool.find(downloads.get(0).getKey()));
        assertFalse(new File(firstPath).exists());
        assertTrue(((TextView) local.findViewById(R.id.total_size)).getText().toString().startsWith("共计1.5MB 剩余空间"));

        // with a finished download of 2047 MB the total passes 2 GB
        DownloadItem big = TransferListTest.downloadOf(first);
        // The key gets a suffix so this record does not share its key with the download already
        // stored for the same video.
        big.setKey(big.getUrl() + "?big");
        big.setLocalPath(firstPath);
        // 2047 * 1024 * 1024 = 2,146,435,072 still fits in an int; with the 1,572,864 bytes of
        // Second the total is 2,148,007,936 bytes, past 2^31, which shows as 2.0GB.
        big.setTotalSize(2047 * 1024 * 1024);
        big.setFileState(1);
        DownloadDbTool.insert(big);
        // A fresh activity without an intent reads the stored records again during setup, so it
        // includes the inserted record.
        LocalVideoActivity again = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        String bigTotal = ((TextView) again.findViewById(R.id.total_size)).getText().toString();
        assertTrue(bigTotal, bigTotal.startsWith("共计2.0GB 剩余空间"));
    }

    @Test
    public void fileSizesUnderACommaDecimalLocale() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sized.mp4");
        // 1536 bytes is 1.5 times 1024. With Locale.GERMANY as the default, decimals are written
        // with a comma, and the assertion still expects exactly 1.5 back.
        Files.write(file.toPath(), new byte[1536]);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5, FileSizeUtils.getFileSize(file.getPath(), 2), 0);
        } finally {
            // Restored in finally so the tests that follow keep the original default locale even
            // when the assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void myUploadsNewestFirstPageOnPullUpAndDeleteInEditMode() {
        MainActivity main = TransferFixture.loginWithTeam("Mia", "Mine FC");
        // Titles run from Game 01 to Game 11 and every upload must answer with header.ret 1; all
        // of them share one date string.
        for (int i = 1; i <= 11; i++) {
            UploadVideoRequest request = new UploadVideoRequest();
            request.setTitle(String.format("Game %02d", i));
            request.setTeamId(TransferFixture.teamId());
            request.setDate("2024-05-01 10:00");
            assertEquals(1, AppModule.getInstance().getHttps().upLoad(Accounts.json(request)).header.ret);
        }

        MyUpLoadVideosActivity mine = Robolectric.buildActivity(MyUpLoadVideosActivity.class,
                openFromMe(main, R.id.allready_upload_lay)).setup().get();
        // The first page holds 10 items with Game 11 on top, so Game 01 is left for the next page.
        TestApp.waitFor(() -> list(mine).getAdapter().getItemCount() == 10 && row(mine, 0) != null);
        assertEquals("Game 11", title(mine, 0));

        // pulling up at the end loads the next page, then nothing more
        Pages pages = new Pages();
        // Registered before the first pull so the page event it triggers is counted.
        AppModule.getInstance().getBus().register(pages);
        pullUp(mine);
        TestApp.waitFor(() -> pages.received == 1);
        // The adapter's items field is read once here, and the later size and title checks go
        // through this same reference.
        List<TagVideo> items = ((cn.zallenia.jj.adapter.TagVideoAdapter) list(mine).getAdapter()).items;
        assertEquals(11, items.size());
        assertEquals("Game 01", items.get(10).getTitle());
        // The second and third pulls still deliver an event each, yet the size stays 11 because
        // the server has nothing left to add.
        pullUp(mine);
        TestApp.waitFor(() -> pages.received == 2);
        pullUp(mine);
        TestApp.waitFor(() -> pages.received == 3);
        assertEquals(11, items.size());
        // Unregistered so the counter stops receiving events after the paging checks.
        AppModule.getInstance().getBus().unregister(pages);

        // The rows to delete are at positions 0 and 1, which went off screen during the pulls, so
        // the list returns to the top first.
        list(mine).scrollToPosition(0);
        TestApp.waitFor(() -> row(mine, 0) != null);
        // Same sequence as on the local screen: enter edit mode, choose row 1, cancel with the
        // left button, re-enter, choose row 0 (Game 11) and confirm.
        mine.findViewById(R.id.title_right_layout).performClick();
        row(mine, 1).findViewById(R.id.item_lay).performClick();
        mine.findViewById(R.id.title_left_layout).performClick();
        mine.findViewById(R.id.title_right_layout).performClick();
        row(mine, 0).findViewById(R.id.item_lay).performClick();
        mine.findViewById(R.id.title_right_layout).performClick();
        TestApp.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // 11 minus Game 11 leaves 10 rows with Game 10 on top, and the server's own list agrees.
        assertEquals(10, list(mine).getAdapter().getItemCount());
        assertEquals("Game 10", items.get(0).getTitle());
        assertEquals(10, AppModule.getInstance().getHttps().myUploadVideoList("").data.myUploadVideoList.size());
    }
}
