/*
 * Robolectric tests of the transfer list screen, UpAndDownLoadActivity, which shows uploads and
 * downloads in one RecyclerView. Uploads are queued straight into UploadTaskManager, and downloads
 * into CacheManager, so each test starts from records rather than from the screens that would make
 * them. Rows are read through their status text, progress bar and status icon, while the record
 * databases and the in-process server confirm what the screen shows. The tests cover resuming an
 * upload from the SDK's record, the one-at-a-time upload queue, a failed upload, resuming a
 * partial download, and deleting a row.
 */
package cn.zallenia.jj;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zallenia.jj.activity.UpAndDownLoadActivity;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.download.PathUtil;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.model.Video;
import cn.zallenia.jj.model.VideoDetail;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.upload.UploadDbTool;
import cn.zallenia.jj.upload.UploadListener;
import cn.zallenia.jj.upload.UploadTaskManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

    @Before
    public void setUp() {
        TransferFixture.mountStorage();
    }

    static RecyclerView.ViewHolder row(UpAndDownLoadActivity list, int position) {
        RecyclerView rcv = (RecyclerView) list.findViewById(R.id.rcv);
        // Gives null while the row at that position has no holder, so callers wait on row(...) !=
        // null before reading it.
        return rcv.findViewHolderForAdapterPosition(position);
    }

    static int rows(UpAndDownLoadActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rcv)).getAdapter().getItemCount();
    }

    static String status(UpAndDownLoadActivity list, int position) {
        // Throws NullPointerException if the row has no holder yet; callers wait for the row
        // first.
        return ((TextView) row(list, position).itemView.findViewById(R.id.status_tv)).getText().toString();
    }

    static int percent(UpAndDownLoadActivity list, int position) {
        return ((ProgressBar) row(list, position).itemView.findViewById(R.id.loading_progressBar)).getProgress();
    }

    static void tapStatusIcon(UpAndDownLoadActivity list, int position) {
        row(list, position).itemView.findViewById(R.id.status_img).performClick();
    }

    /** A download of the video's rendition, as the video detail makes it. */
    static DownloadItem downloadOf(String vmetaId) {
        // Copies what the download record needs from the server's detail of the video and of its
        // first rendition.
        VideoDetail detail = AppModule.getInstance().getHttps().detail(vmetaId).data;
        Video video = detail.getVideos().get(0);
        DownloadItem item = new DownloadItem();
        item.setVmetaId(vmetaId);
        item.setVideoId(video.getId());
        item.setUrl(video.getUrl());
        // The url and the key are both the rendition URL, so DownloadDbTool finds the record by
        // either one.
        item.setKey(video.getUrl());
        // The size is cast to int, which is enough for the few-megabyte files in these tests.
        item.setTotalSize((int) video.getSize());
        item.setTeamName(detail.getTeamName());
        item.setCreateTime(System.currentTimeMillis());
        item.setRaceTime(detail.getDate());
        // Width and height joined by an asterisk: a 1280 by 720 rendition gives "1280*720".
        item.setResolution(video.getWidth() + "*" + video.getHeight());
        item.setTitle(detail.getTitle());
        item.setImageUrl(video.getImage());
        return item;
    }

    /** What the upload screen queues after video/upload. */
    static UploadFile upload(String title, File file) {
        UploadVideoRequest request = new UploadVideoRequest();
        request.setTitle(title);
        request.setTeamId(TransferFixture.teamId());
        request.setDate("2024-05-01 10:00");
        // Creates the video on the server without sending any bytes; the key below declares a 1920
        // by 1080 file.
        Response created = AppModule.getInstance().getHttps().upLoad(Accounts.json(request));
        UploadFile upload = new UploadFile();
        upload.setKey("video/jj/240501/" + created.data.video + "_1920_1080.mp4");
        upload.setLocalPath(file.getAbsolutePath());
        upload.setFileSize(file.length());
        // In these tests a paused upload's record holds fileState 4, a sending one 0, and a failed
        // one 2.
        upload.setFileState(4);
        upload.setVideoId(created.data.video);
        upload.setVmetaId(created.data.vmeta);
        upload.setTitle(title);
        UploadTaskManager.getInstance().addUpload(upload);
        return upload;
    }

    /** Hands the upload reports on to the list screen and keeps the key and progress of each progress report. */
    static class Reports implements UploadListener {
        final List<String> keys = new ArrayList<>();
        final List<Double> progress = new ArrayList<>();
        private final UploadListener screen;

        Reports(UploadListener screen) {
            this.screen = screen;
            // Becomes the manager's listener, and forwards every report on to the screen it was
            // given.
            UploadTaskManager.getInstance().setListener(this);
        }

        @Override
        public void onProgress(String key, double uploadProgress, UploadFile f) {
            // Keys are kept in report order, so the queue test can group the reports into runs.
            keys.add(key);
            progress.add(uploadProgress);
            screen.onProgress(key, uploadProgress, f);
        }

        @Override
        public void onFinished(UploadFile f) {
            screen.onFinished(f);
        }

        @Override
        public void onCancelled(UploadFile f) {
            screen.onCancelled(f);
        }
    }

    @Test
    public void uploadPausesAndResumesFromItsRecord() throws Exception {
        TransferFixture.loginWithTeam("Paula", "Pause FC");
        // 9 * 1024 * 1024 + 5 = 9437189 bytes; the checks below need the pause to land between the
        // first byte and the last.
        File file = TransferFixture.videoFile("long.mp4", 9 * 1024 * 1024 + 5);
        UploadFile upload = upload("Long game", file);

        UpAndDownLoadActivity list = Robolectric.buildActivity(UpAndDownLoadActivity.class).setup().get();
        TestApp.waitFor(() -> percent(list, 0) > 0);
        assertEquals("上传中", status(list, 0));
        tapStatusIcon(list, 0);
        // The pause is complete only when the row shows the paused text and the record's fileState
        // is back at 4.
        TestApp.waitFor(() -> "上传已暂停".equals(status(list, 0)) && UploadDbTool.findByKey(upload.getKey()).getFileState() == 4);

        // the upload SDK's record of the blocks the server holds
        File[] records = new File(PathUtil.getUploadRecordDir()).listFiles();
        assertEquals(1, records.length);
        // The SDK's record is JSON whose offset is the number of bytes the server already holds;
        // it must be past the start and short of the file's end.
        JsonObject record = JsonParser.parseString(new String(Files.readAllBytes(records[0].toPath()), "UTF-8")).getAsJsonObject();
        long offset = record.get("offset").getAsLong();
        assertTrue(offset > 0 && offset < file.length());

        Reports reports = new Reports(list);
        // This tap resumes the upload; after its first report, the next two taps pause and resume
        // it again straight away.
        tapStatusIcon(list, 0);
        // a pause taken back at once leaves the upload running, not waiting behind itself
        TestApp.waitFor(() -> !reports.progress.isEmpty());
        tapStatusIcon(list, 0);
        tapStatusIcon(list, 0);
        // Right after the last tap the record must read 0, sending.
        assertEquals(0, UploadDbTool.findByKey(upload.getKey()).getFileState());
        // The row leaves the list once the upload finishes.
        TestApp.waitFor(() -> rows(list) == 0);
        double lowest = Collections.min(reports.progress);
        // Every report after the resume is at least offset over length: with an offset of 4194304
        // of 9437189 bytes, the lowest must be at least about 0.444, so the upload went on from
        // the record rather than from zero.
        assertTrue(lowest + " from " + offset, lowest >= (double) offset / file.length());
        assertNull(UploadDbTool.findByKey(upload.getKey()));
        // The finished upload's record is gone, and the server reports the file's full size.
        assertEquals(file.length(), (long) AppModule.getInstance().getHttps().detail(upload.getVmetaId()).data
                .getVideos().get(0).getSize());
    }

    @Test
    public void queueStartsTheNextWaitingUploadOnceAfterAPauseOrADelete() throws Exception {
        TransferFixture.loginWithTeam("Quinn", "Queue FC");
        List<String> keys = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C", "D"}) {
            keys.add(upload(title, TransferFixture.videoFile(title + ".mp4", 9 * 1024 * 1024 + 5)).getKey());
            // the others wait behind A once A is sending
            TestApp.waitFor(() -> UploadDbTool.findByKey(keys.get(0)).getFileState() == 0);
        }
        UpAndDownLoadActivity list = Robolectric.buildActivity(UpAndDownLoadActivity.class).setup().get();
        // The listener is installed before A's pause, so every report from B onwards is counted.
        Reports reports = new Reports(list);
        TestApp.waitFor(() -> percent(list, 0) > 0);
        tapStatusIcon(list, 0);
        // D, paused while it waits, leaves the queue
        UploadTaskManager.getInstance().pauseUpload(keys.get(3));
        // Waits until B has reported progress and a second row exists; the long press and the
        // dialog's second button then delete the row at position 1.
        TestApp.waitFor(() -> reports.keys.contains(keys.get(1)) && row(list, 1) != null);
        row(list, 1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_second).performClick();
        // Two rows remain, and both show the paused text.
        TestApp.waitFor(() -> rows(list) == 2 && row(list, 1) != null);
        assertEquals("上传已暂停", status(list, 0));
        assertEquals("上传已暂停", status(list, 1));

        // after A's pause one upload at a time, in the queue's order: one run of reports per upload
        List<String> runs = new ArrayList<>();
        for (String key : reports.keys) {
            // Reports other than A's are folded into runs of equal consecutive keys, so the
            // reports B, B, C, C, B would give [B, C, B] and fail; the expected [B, C] means B ran
            // once, then C alone, and D never started.
            if (!key.equals(keys.get(0)) && (runs.isEmpty() || !runs.get(runs.size() - 1).equals(key))) {
                runs.add(key);
            }
        }
        assertEquals(keys.subList(1, 3), runs);
    }

    @Test
    public void failedUploadShowsFailedInTheList() throws Exception {
        TransferFixture.loginWithTeam("Fiona", "Fail FC");
        // the video left the phone before its upload began
        UploadFile upload = upload("Gone", new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/gone.mp4"));
        TestApp.waitFor(() -> UploadDbTool.findByKey(upload.getKey()).getFileState() == 2);
        UpAndDownLoadActivity list = Robolectric.buildActivity(UpAndDownLoadActivity.class).setup().get();
        TestApp.waitFor(() -> row(list, 0) != null);
        assertEquals("上传失败", status(list, 0));
    }

    @Test
    public void downloadResumesFromBytesOnDiskAndRowsDelete() throws Exception {
        TransferFixture.loginWithTeam("Dora", "List FC");
        // away is 3 * 1024 * 1024 + 17 = 3145745 bytes, and home is exactly 1.5 MB.
        File away = TransferFixture.videoFile("away.mp4", 3 * 1024 * 1024 + 17);
        File home = TransferFixture.videoFile("home.mp4", 1536 * 1024);
        String awayId = TransferFixture.serverVideo("Away", away);
        DownloadItem first = downloadOf(awayId);
        DownloadItem second = downloadOf(TransferFixture.serverVideo("Home", home));
        CacheManager.getInstance().addTask(first);
        CacheManager.getInstance().addTask(second);
        // an earlier run stopped both after writing the first bytes
        byte[] kept = new byte[1000000];
        // 1,000,000 bytes of the value 7 stand for a partial file; they differ from the random
        // original, so the checks below can tell kept bytes from fetched ones.
        Arrays.fill(kept, (byte) 7);
        for (DownloadItem item : new DownloadItem[]{first, second}) {
            // Writes at the local path the added task was given, then pauses the task, so both
            // records point at a partial file.
            Files.write(new File(DownloadDbTool.find(item.getKey()).getLocalPath()).toPath(), kept);
            CacheManager.getInstance().pauseDownload(item.getKey());
        }

        UpAndDownLoadActivity list = Robolectric.buildActivity(UpAndDownLoadActivity.class).setup().get();
        TestApp.waitFor(() -> rows(list) == 2 && row(list, 1) != null);
        assertEquals("下载已暂停", status(list, 0));
        // 1,000,000 bytes show as 0 MB and 3145745 bytes as 3MB, so the figures are whole
        // megabytes rounded down.
        assertEquals("0 MB/ 3MB", ((TextView) row(list, 0).itemView.findViewById(R.id.size_tv)).getText().toString());
        tapStatusIcon(list, 0);
        // Resuming finishes the download: its row leaves the list, and the server counts one
        // download of it.
        TestApp.waitFor(() -> rows(list) == 1 && TestApp.server.downloads(awayId) == 1);
        DownloadItem done = DownloadDbTool.find(first.getKey());
        assertEquals(1, done.getFileState());
        byte[] fetched = Files.readAllBytes(new File(done.getLocalPath()).toPath());
        byte[] original = Files.readAllBytes(away.toPath());
        // The fetched file has the original's length, its first 1,000,000 bytes are still the kept
        // 7s, and the rest are the server's bytes, so the download went on from the bytes on disk
        // instead of starting over.
        assertEquals(original.length, fetched.length);
        assertArrayEquals(kept, Arrays.copyOf(fetched, kept.length));
        assertArrayEquals(Arrays.copyOfRange(original, kept.length, original.length),
                Arrays.copyOfRange(fetched, kept.length, fetched.length));

        // a long press deletes the other row, its record and its file
        String secondPath = DownloadDbTool.find(second.getKey()).getLocalPath();
        // With the finished download gone from the list, the home download is now at position 0.
        row(list, 0).itemView.performLongClick();
        assertEquals("确定删除吗?", TransferFixture.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_second).performClick();
        TestApp.waitFor(() -> rows(list) == 0);
        assertNull(DownloadDbTool.find(second.getKey()));
        assertFalse(new File(secondPath).exists());
    }
}
