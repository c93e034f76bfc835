/*
 * Robolectric tests of caching a video from its detail screen: picking the first rendition in the
 * sheet downloads it, and on mobile data the app asks first unless the settings switch allows it.
 * Each test logs in a new user with a team, uploads a video to the in-process server through
 * TransferFixture, sets the network type, and opens VideoDetailActivity for that vmeta id. The
 * download's record is read back by its URL through DownloadDbTool, and the server counts the
 * downloads made for each vmeta.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.zallenia.jj.activity.SetUpActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.mvp.AppModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferDownloadTest {

    @Before
    public void setUp() {
        // Storage must be mounted and the media store provider registered before any screen
        // touches files.
        TransferFixture.mountStorage();
    }

    static ActivityController<VideoDetailActivity> detail(String vmetaId) {
        // The activity is created, started and resumed, and the helper returns only once the
        // transcoding label shows the expected text.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vmeta_id", vmetaId))
                .setup();
        TestApp.waitFor(() -> "已转码".equals(text(controller.get(), R.id.zhuanma)));
        return controller;
    }

    static String text(VideoDetailActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Gives null when the view is not in the layout, so a wait on it simply keeps polling.
        return view == null ? null : view.getText().toString();
    }

    /** Opens the rendition sheet and taps its first rendition. */
    static void pickRendition(VideoDetailActivity activity) {
        activity.findViewById(R.id.cache_video_btn).performClick();
        // The sheet is the latest dialog; TransferFixture.clickRow lays out its list and clicks
        // row 0.
        TransferFixture.clickRow(ShadowDialog.getLatestDialog(), R.id.change_team_rcv, 0);
    }

    static String url(String vmetaId) {
        // Asks the server directly for the first rendition's URL, which the download records are
        // looked up by.
        return AppModule.getInstance().getHttps().detail(vmetaId).data.getVideos().get(0).getUrl();
    }

    @Test
    public void downloadsRenditionIntoDownloadFolderAndReports() throws Exception {
        TransferFixture.loginWithTeam("Dina", "Cache FC");
        // 2 * 1024 * 1024 + 3 = 2097155 bytes.
        File original = TransferFixture.videoFile("final.mp4", 2 * 1024 * 1024 + 3);
        String vmetaId = TransferFixture.serverVideo("Final", original);
        String url = url(vmetaId);
        TransferFixture.network(true);
        ActivityController<VideoDetailActivity> controller = detail(vmetaId);

        pickRendition(controller.get());
        assertEquals("视频下载中，请到我的-本地视频中查看进度", ShadowToast.getTextOfLatestToast());
        // Waits for both sides to agree: the record's fileState is 1, and the server has counted
        // exactly one download.
        TestApp.waitFor(() -> DownloadDbTool.find(url).getFileState() == 1
                && TestApp.server.downloads(vmetaId) == 1);
        DownloadItem item = DownloadDbTool.find(url);
        File file = new File(item.getLocalPath());
        // The file must land in the download folder under external storage, with the same bytes
        // and size as the uploaded original.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "reeejj/download"), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(original.length(), item.getFileSize());

        // Pausing and resuming the screen shows the cache label, and a second pick then shows a
        // different toast.
        controller.pause().resume();
        TestApp.waitFor(() -> "已缓存".equals(text(controller.get(), R.id.huancun)));
        pickRendition(controller.get());
        assertEquals("视频已缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileDataAsksFirstUnlessSettingsAllowIt() throws Exception {
        TransferFixture.loginWithTeam("Mona", "Mobile FC");
        String vmetaId = TransferFixture.serverVideo("Away", TransferFixture.videoFile("away.mp4", 1024 * 1024));
        String url = url(vmetaId);
        TransferFixture.network(false);
        ActivityController<VideoDetailActivity> controller = detail(vmetaId);

        pickRendition(controller.get());
        assertEquals("目前使用非wifi网络，确定开始下载吗？", TransferFixture.dialogMessage());
        // Tapping the first button declines, so no download record exists for the URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_frist).performClick();
        assertNull(DownloadDbTool.find(url));

        // the settings' switch allows mobile data
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        CompoundButton allow = (CompoundButton) settings.findViewById(R.id.switch_wifi);
        // The switch starts off for a new user; one click turns it on.
        assertTrue(!allow.isChecked());
        allow.performClick();
        settings.finish();

        controller.pause().resume();
        TestApp.waitFor(() -> "已转码".equals(text(controller.get(), R.id.zhuanma)));
        // Reopening the screen and clearing the recorded dialogs means dialogMessage can only see
        // a dialog that the next pick shows.
        ShadowDialog.reset();
        pickRendition(controller.get());
        assertNull(TransferFixture.dialogMessage());
        TestApp.waitFor(() -> DownloadDbTool.find(url) != null && DownloadDbTool.find(url).getFileState() == 1);
    }
}
