package cn.zallenia.jj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.UpLoadVideoActivity;
import cn.zallenia.jj.activity.UpLoadVideoTagDetailActivity;
import cn.zallenia.jj.fragment.UploadVideoInfoFragment;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.upload.UploadDbTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferUploadTest {

    @Before
    public void setUp() {
        // Runs before every test, as in the other transfer tests, so the video files the fixture
        // writes have storage to go to.
        TransferFixture.mountStorage();
    }

    /** Taps the picker area and answers the video picker with the file's media store row. */
    static void pick(UpLoadVideoActivity activity, File file) {
        activity.findViewById(R.id.video_img_lay).performClick();
        answerPicker(activity, file);
    }

    static void answerPicker(UpLoadVideoActivity activity, File file) {
        // getNextStartedActivityForResult takes the next pending request, and the two assertions
        // make the helper fail if that is anything else, such as the permission dialog.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("video/*", request.intent.getType());
        // receiveResult hands the answer to the activity together with the request it started, so
        // it reaches the activity's result handling as a picker answer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(TransferFixture.mediaStoreUri(file)));
    }

    static String text(Activity activity, int id) {
        // Only works for ids that are TextViews or EditTexts; any other view type throws a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadsPickedVideoWithInfoAndTagsToTeam() throws Exception {
        // Vic acts first and creates Other FC before Uma logs in, so that team is not Uma's own.
        TeamSteps.actAs(Accounts.register("Vic"));
        String other = Accounts.createTeam("Other FC");
        MainActivity main = TransferFixture.loginWithTeam("Uma", "Upload FC");
        String teamId = TransferFixture.teamId();
        // Uma also plays in Vic's team, where she may not upload
        TeamSteps.join(other, 2);
        main.findViewById(R.id.main_tab_add).performClick();
        // The add tab shows a dialog whose upload_video entry starts the upload screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_video).performClick();
        UpLoadVideoActivity upload = Robolectric.buildActivity(UpLoadVideoActivity.class, Accounts.nextStarted(main))
                .setup().get();

        // 2 * 1048576 + 100 = 2,097,252 bytes; the size label still reads 2MB, so the extra 100
        // bytes are lost at that precision.
        File file = TransferFixture.videoFile("match.mp4", 2 * 1024 * 1024 + 100);
        // The later labels show 1920 and 1080 becoming the resolution and video/mp4 becoming the
        // MP4 format.
        TransferFixture.metadata(file, 95000, 1920, 1080, 0, "video/mp4");
        // the picker opens once the storage permission is granted
        upload.findViewById(R.id.video_img_lay).performClick();
        // Idles the main looper so work posted by the click, here the permission request, has run
        // before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // the system's permission dialog opens, not yet the picker
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
        // The permission is granted in the shadow application before the callback runs, so any
        // check the callback makes finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback is called directly with the request's own code and permissions, and the
        // picker is started from it.
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        answerPicker(upload, file);
        assertEquals("MP4", text(upload, R.id.video_format));
        assertEquals("1920*1080", text(upload, R.id.video_resolution));
        assertEquals("2MB", text(upload, R.id.video_size));
        upload.findViewById(R.id.next_step).performClick();
        TestApp.waitFor(() -> upload.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof UploadVideoInfoFragment);

        ((EditText) upload.findViewById(R.id.video_name_edit)).setText(" A ");
        upload.findViewById(R.id.next_step).performClick();
        assertEquals("视频名需2~10个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.video_name_edit)).setText("Cup final");
        upload.findViewById(R.id.video_team_lay).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.change_team_rcv) != null);
        // Row 1 of the team list is Upload FC, as the label check right after shows; row 0 is the
        // other team.
        TransferFixture.clickRow(ShadowDialog.getLatestDialog(), R.id.change_team_rcv, 1);
        TestApp.waitFor(() -> "Upload FC".equals(text(upload, R.id.video_team)));
        // the other team is refused: no team is chosen until one passes
        upload.findViewById(R.id.video_team_lay).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.change_team_rcv) != null);
        // The same dialog object is kept and clicked twice below, without reopening it.
        Dialog teams = ShadowDialog.getLatestDialog();
        TransferFixture.clickRow(teams, R.id.change_team_rcv, 0);
        TestApp.waitFor(() -> "您未拥有此权限，请联系球队管理员".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal toast here shows that the rejected team also cleared the earlier choice of
        // Upload FC.
        upload.findViewById(R.id.video_tag_player_lay).performClick();
        assertEquals("请先选择球队！", ShadowToast.getTextOfLatestToast());
        TransferFixture.clickRow(teams, R.id.change_team_rcv, 1);
        TestApp.waitFor(() -> "Upload FC".equals(text(upload, R.id.video_team)));

        upload.findViewById(R.id.video_time_lay).performClick();
        // Confirms the time dialog without changing its picker, so the default value is taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_confirm).performClick();

        // players of the team, tagged on the side screen
        upload.findViewById(R.id.video_tag_player_lay).performClick();
        Intent tagIntent = Accounts.nextStarted(upload);
        // The tag screen gets the chosen team's id, which it uses for that team's players.
        assertEquals(teamId, tagIntent.getStringExtra("teamId"));
        UpLoadVideoTagDetailActivity tags = Robolectric.buildActivity(UpLoadVideoTagDetailActivity.class, tagIntent)
                .setup().get();
        // On the tag screen next_step reveals the add-tag form, which the wait checks before
        // typing.
        tags.findViewById(R.id.next_step).performClick();
        TestApp.waitFor(() -> tags.findViewById(R.id.add_tag_layout).getVisibility() == View.VISIBLE);
        ((EditText) tags.findViewById(R.id.user_name_edit)).setText("Li Lei");
        ((EditText) tags.findViewById(R.id.jersey_number_edit)).setText("7");
        tags.findViewById(R.id.save_tag_layout).performClick();
        TestApp.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));

        // on mobile data the upload is confirmed first
        TransferFixture.network(false);
        upload.findViewById(R.id.next_step).performClick();
        assertEquals("确定使用非wifi网络上传视频?", TransferFixture.dialogMessage());
        // bt_second accepts the mobile-data prompt; the message then changes to the in-progress
        // notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_second).performClick();
        TestApp.waitFor(() -> "视频上传中，请到我的-本地视频中查看进度".equals(TransferFixture.dialogMessage()));
        // the record goes once the server has the file
        TestApp.waitFor(() -> UploadDbTool.getUnfinishedFiles().isEmpty());

        Response videos = AppModule.getInstance().getHttps().vmetaList(teamId, "");
        assertEquals(1, videos.data.vmetaList.size());
        assertEquals("Cup final", videos.data.vmetaList.get(0).getTitle());
        // The size the server reports must equal the file's full 2,097,252 bytes, so the whole
        // file arrived.
        assertEquals(file.length(), (long) AppModule.getInstance().getHttps().detail(videos.data.vmetaList.get(0).getId())
                .data.getVideos().get(0).getSize());
    }

    @Test
    public void fileChecksRefuseShortPortraitSizeAndFormatInOrder() throws Exception {
        // Granted up front so tapping the picker area starts ACTION_PICK at once, which
        // answerPicker asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpLoadVideoActivity upload = Robolectric.buildActivity(UpLoadVideoActivity.class).setup().get();
        File shortClip = TransferFixture.videoFile("short.mp4", 3 * 1024 * 1024);
        // too short and portrait: only the first failing check speaks
        TransferFixture.metadata(shortClip, 29999, 1080, 1920, 90, "video/mp4");
        File portrait = TransferFixture.videoFile("portrait.mp4", 3 * 1024 * 1024);
        // 30000 is exactly the duration limit and passes it, so this refusal comes from the next
        // check; the frame is stored as 1920 by 1080 with rotation 90.
        TransferFixture.metadata(portrait, 30000, 1920, 1080, 90, "video/mp4");
        // 1,048,575 bytes, one byte under 1 MiB, fails the lower size limit.
        File tiny = TransferFixture.videoFile("tiny.mp4", 1024 * 1024 - 1);
        TransferFixture.metadata(tiny, 60000, 1280, 720, 0, "video/mp4");
        File huge = TransferFixture.videoFile("huge.mp4", 1024);
        // setLength grows the file to 1025 MiB (1,074,790,400 bytes) without writing data, just
        // over the upper size limit.
        new java.io.RandomAccessFile(huge, "rw").setLength(1025L * 1024 * 1024);
        TransferFixture.metadata(huge, 60000, 1280, 720, 0, "video/mp4");
        File mkv = TransferFixture.videoFile("clip.mkv", 3 * 1024 * 1024);
        // This file passes the duration, orientation and size checks, so only its format can
        // refuse it.
        TransferFixture.metadata(mkv, 60000, 1280, 720, 0, "video/x-matroska");
        Object[][] cases = {{shortClip, "视频需大于30秒"}, {portrait, "视频必须为横向"}, {tiny, "视频大小需大于1M且小于1G"},
                {huge, "视频大小需大于1M且小于1G"}, {mkv, "只支持MP4或MOV格式"}};
        for (Object[] c : cases) {
            pick(upload, (File) c[0]);
            upload.findViewById(R.id.next_step).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused file leaves the choose fragment in place, so the next case starts on the
            // same screen.
            assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof cn.zallenia.jj.fragment.UploadChooseVideoFragment);
        }
        // Removed once its case is done so the 1025 MiB file does not stay in the cache directory.
        huge.delete();

        // a landscape QuickTime file of 30 s and 1 MB passes
        File mov = TransferFixture.videoFile("clip.mov", 1024 * 1024);
        TransferFixture.metadata(mov, 30000, 1280, 720, 0, "video/quicktime");
        pick(upload, mov);
        assertEquals("MOV", text(upload, R.id.video_format));
        // a second pick without a duration leaves nothing to send
        pick(upload, TransferFixture.videoFile("noduration.mp4", 3 * 1024 * 1024));
        upload.findViewById(R.id.next_step).performClick();
        // Idles the looper so any posted fragment change would have run before the check that none
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof cn.zallenia.jj.fragment.UploadChooseVideoFragment);
        // so does a pick whose duration is no number
        pick(upload, mov);
        // mov was picked first, so the screen holds a valid pick that this file's pick must then
        // replace.
        File unreadable = TransferFixture.videoFile("unreadable.mp4", 3 * 1024 * 1024);
        // Registered directly on the shadow, bypassing TransferFixture.metadata, so the only
        // duration is the text "1:00", which cannot be read as a number.
        ShadowMediaMetadataRetriever.addMetadata(unreadable.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1:00");
        pick(upload, unreadable);
        upload.findViewById(R.id.next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof cn.zallenia.jj.fragment.UploadChooseVideoFragment);
        // A final valid pick shows the screen still goes on to the info form after those failed
        // attempts.
        pick(upload, mov);
        upload.findViewById(R.id.next_step).performClick();
        TestApp.waitFor(() -> upload.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof UploadVideoInfoFragment);
    }

    @Test
    public void galleryAnswerWithTheFilesUriIsRead() throws Exception {
        // Granted first so the picker request starts without a permission step in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpLoadVideoActivity upload = Robolectric.buildActivity(UpLoadVideoActivity.class).setup().get();
        // a gallery may answer with the file's own URI, here of a name with a space
        File spaced = TransferFixture.videoFile("cup final.mp4", 2 * 1024 * 1024);
        TransferFixture.metadata(spaced, 60000, 1920, 1080, 0, "video/mp4");
        upload.findViewById(R.id.video_img_lay).performClick();
        // Answered with Uri.fromFile instead of a media store URI; in that URI's string form the
        // space is encoded as %20, and the screen must still find the file and its metadata.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(spaced)));
        assertEquals("1920*1080", text(upload, R.id.video_resolution));
        // so does the phone that picks through ACTION_GET_CONTENT
        ShadowBuild.setVersionRelease("5.1");
        // These device values switch the screen to ACTION_GET_CONTENT, so the request is answered
        // by hand because answerPicker asserts ACTION_PICK.
        ShadowBuild.setBrand("Meizu");
        ShadowBuild.setModel("MX4");
        File spacedToo = TransferFixture.videoFile("cup final 2.mp4", 2 * 1024 * 1024);
        TransferFixture.metadata(spacedToo, 60000, 1280, 720, 0, "video/mp4");
        upload.findViewById(R.id.video_img_lay).performClick();
        ShadowActivity.IntentForResult request = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(upload).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(spacedToo)));
        // The resolution differs from the first file's 1920*1080, so the label proves the second
        // answer was read.
        assertEquals("1280*720", text(upload, R.id.video_resolution));
    }
}
