/*
 * Follows a video from its detail screen, through marking points during playback, to tagging and
 * adjusting each point in the editor. It ends by reading the saved tag log back from the server. A
 * coach creates the team and uploads a 60-second video, then a player logs in and does the
 * marking. Marking state is shared through MyApplication.getProject(): the maker fills it, and the
 * editor, the adjustment screen and the assertions read it. Screens started for a result are built
 * from the captured intent, and their result is handed back with receiveResult, because
 * Robolectric does not deliver it on its own. The second test only checks that the maker opens for
 * a detail whose team name is missing.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.List;

import cn.zallenia.jj.activity.AdjustmentTimeActivity;
import cn.zallenia.jj.activity.MakerTagActivity;
import cn.zallenia.jj.activity.SelectTagActivity;
import cn.zallenia.jj.activity.TagEditActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.model.TagLog;
import cn.zallenia.jj.model.VideoDetail;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.mvp.AppModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagMarkTest {

    @Test
    public void playerMarksTagsEditsThemAndSaves() {
        TagFixture.loginWithTeam("Coach", "猛虎队");
        String teamId = TagFixture.teamId();
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 60000);
        TagFixture.loginAsPlayer(teamId, "Ming");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("vmeta_id", vmetaId);
        // The controller is kept so the detail can be paused and resumed, which makes it refresh
        // after caching and after saving.
        ActivityController<VideoDetailActivity> detailController = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        VideoDetailActivity detail = detailController.get();
        // The add-tag button is used only once the transcoded status is showing.
        TestApp.waitFor(() -> "已转码".equals(((TextView) detail.findViewById(R.id.zhuanma)).getText().toString()));

        // not cached yet: the detail offers to cache first; the player caches the HD file
        detail.findViewById(R.id.add_tag_btn).performClick();
        // With no cached copy yet, add-tag asks first; answering "先缓存" opens the list of files.
        TestApp.waitFor(() -> "缓存后打标签会更加流畅，你要先缓存视频吗？".equals(TagFixture.dialogMessage()));
        TagFixture.answerDialog("先缓存");
        RecyclerView files = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.change_team_rcv);
        TestApp.waitFor(() -> files.getChildCount() > 0);
        files.getChildAt(0).performClick();
        // Waits until the download table lists at least one entry in state 1.
        TestApp.waitFor(() -> !DownloadDbTool.listByState(1).isEmpty());
        // Pausing and resuming makes the detail read the cache state again, so its label changes
        // to cached.
        detailController.pause().resume();
        TestApp.waitFor(() -> "已缓存".equals(((TextView) detail.findViewById(R.id.huancun)).getText().toString()));

        // a player (permission 3) goes straight to marking with the cached file
        detail.findViewById(R.id.add_tag_btn).performClick();
        Intent makerIntent = Accounts.nextStarted(detail);
        assertEquals(MakerTagActivity.class.getName(), makerIntent.getComponent().getClassName());
        // Once cached, the maker receives a local path instead of an http URL.
        assertFalse(makerIntent.getStringExtra("videoPath").startsWith("http"));
        MakerTagActivity maker = Robolectric.buildActivity(MakerTagActivity.class, makerIntent).setup().get();
        // The project learns the 60000 ms duration from the player, and marking needs it.
        TestApp.waitFor(() -> MyApplication.getProject().getDuration() == 60000);
        ViewGroup makerTop = (ViewGroup) maker.findViewById(R.id.my_top_lay);
        // Child 2 of the maker's top bar moves on to editing; with no marks it only shows a dialog
        // asking for at least one.
        makerTop.getChildAt(2).performClick();
        assertEquals("请给至少要打1个标记！", TagFixture.dialogMessage());
        TagFixture.answerDialog("好的");

        maker.findViewById(R.id.img_play_or_pause).performClick();
        SeekBar progress = ((SimpleExoPlayerView) maker.findViewById(R.id.player_view)).getController().getProgressBar();
        // A mark is taken each time the progress bar reaches 40, 80 and then 120, so three
        // distinct, increasing positions are marked.
        for (int permille : new int[]{40, 80, 120}) {
            TestApp.waitFor(() -> progress.getProgress() >= permille);
            maker.findViewById(R.id.tag_lay).performClick();
        }
        TextView count = (TextView) maker.findViewById(R.id.tv_tag_count);
        assertEquals("3", count.getText().toString());
        // All three points land in the first time segment of the project.
        assertEquals(3, MyApplication.getProject().getMyTimeByPosition(0).getMyPoints().size());
        makerTop.getChildAt(2).performClick();

        // editing: tags for points 1 and 2, point 1's clip adjusted, point 3 left without tags
        Intent editIntent = Accounts.nextStarted(maker);
        TagEditActivity edit = Robolectric.buildActivity(TagEditActivity.class, editIntent).setup().get();
        ViewGroup bottom = (ViewGroup) edit.findViewById(R.id.tag_bottom_lay);
        // The editor starts at the first of three points.
        assertTrue(TagFixture.texts(bottom).contains("1/3"));
        pickTags(edit, "进球");
        assertTrue(TagFixture.texts(edit.findViewById(R.id.tage_radiogroup)).contains("进球"));

        // The object is read again after the adjustment, so the new bounds show up on it.
        MyPoint first = MyApplication.getProject().getMyPointByNumber(1);
        long point = first.getPoint();
        edit.findViewById(R.id.adjustment_tag_lay).performClick();
        ShadowActivity.IntentForResult adjust = shadowOf(edit).getNextStartedActivityForResult();
        // The adjustment screen receives the point's own time as "pointTime"; -1 would mean the
        // extra is missing.
        assertEquals(point, adjust.intent.getLongExtra("pointTime", -1));
        // what the phone's media framework reads from the cached file
        ShadowMediaMetadataRetriever.addMetadata(adjust.intent.getStringExtra("videoPath"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        AdjustmentTimeActivity adjustment = Robolectric.buildActivity(AdjustmentTimeActivity.class, adjust.intent).setup().get();
        ((SeekBar) adjustment.findViewById(R.id.start_seek_bar)).setProgress(0);
        SeekBar end = (SeekBar) adjustment.findViewById(R.id.end_seek_bar);
        // Start at 0 and end at the bar's maximum give the widest clip the screen allows.
        end.setProgress(end.getMax());
        // The title bar's right button commits the adjustment; its result is then passed back to
        // the editor by hand.
        adjustment.findViewById(R.id.title_right_layout).performClick();
        shadowOf(edit).receiveResult(adjust.intent, shadowOf(adjustment).getResultCode(), shadowOf(adjustment).getResultIntent());
        long start = first.getStart();
        long clipEnd = first.getPlayEndTime();
        assertEquals(0, start);
        // With the end bar at its maximum the clip ends 15000 ms after the point, capped at the
        // video's 60000 ms. A point at 5000 gives 20000; a point at 50000 gives min(60000, 65000)
        // = 60000.
        assertEquals(Math.min(60000, point + 15000), clipEnd);

        // "下一个" moves to the next point, and the counter confirms the step.
        TagFixture.tapText(bottom, "下一个");
        assertTrue(TagFixture.texts(bottom).contains("2/3"));
        // Point 2 gets two tags, which the server check below counts.
        pickTags(edit, "射门", "助攻");
        TagFixture.tapText(bottom, "下一个");
        assertTrue(TagFixture.texts(bottom).contains("3/3"));

        ((ViewGroup) edit.findViewById(R.id.my_top_lay)).getChildAt(3).performClick();
        // Child 3 of the editor's top bar submits; because point 3 has no tags, a warning asks for
        // confirmation first.
        assertEquals("有部分视频片段未打标签，您确定要提交吗?", TagFixture.dialogMessage());
        TagFixture.answerDialog("提交");
        TestApp.waitFor(() -> "标签提交成功，球队成员都可以查看".equals(TagFixture.dialogMessage()));
        TagFixture.answerDialog("我知道了");
        // Dismissing the success dialog finishes both the editor and the maker that started it.
        assertTrue(edit.isFinishing());
        assertTrue(maker.isFinishing());

        // the server keeps one tag log of this user for the video: points 1 and 2 with their tags
        List<TagLog> logs = AppModule.getInstance().getHttps().tagList(vmetaId).data.tagLogList;
        // One log for this user on this video.
        assertEquals(1, logs.size());
        assertEquals("Ming", logs.get(0).getUser().getNickname());
        List<MyPoint> saved = logs.get(0).getTagList();
        // Only the two tagged points are saved; the untagged third one is left out.
        assertEquals(2, saved.size());
        assertEquals(0, saved.get(0).getStart());
        // The adjusted clip bounds are kept on the server, not only in the local project.
        assertEquals(clipEnd, saved.get(0).getPlayEndTime());
        assertEquals("进球", saved.get(0).getTags().get(0).getName());
        assertEquals(2, saved.get(1).getTags().size());

        // back on the detail, its timeline shows the log
        detailController.pause().resume();
        // After resuming, the detail timeline shows an entry saying two tags were marked.
        TestApp.waitFor(() -> TagFixture.texts(detail.findViewById(R.id.rcv)).contains("标记了2个标签"));
    }

    @Test
    public void markerOpensForAVideoWithoutTeamName() {
        // The JSON sets only the title, so every other field of the detail, including the team
        // name, keeps its default.
        VideoDetail noTeam = new Gson().fromJson("{\"title\": \"" + TagFixture.VIDEO_TITLE + "\"}", VideoDetail.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakerTagActivity.class).putExtra("videoDetail", noTeam);
        MakerTagActivity maker = Robolectric.buildActivity(MakerTagActivity.class, intent).setup().get();
        assertEquals(TagFixture.VIDEO_TITLE, ((TextView) maker.findViewById(R.id.video_title)).getText().toString());
    }

    /** Through the tag picker: taps the tags and commits, handing the result back to the editor. */
    private static void pickTags(TagEditActivity edit, String... names) {
        // The picker is opened through its text in the editor's bottom bar and is started for a
        // result.
        TagFixture.tapText(edit.findViewById(R.id.tag_bottom_lay), "选择标签");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SelectTagActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectTagActivity.class, pick.intent).setup().get();
        // The first name appearing is taken as the sign that the tag list has loaded.
        TestApp.waitFor(() -> TagFixture.find(select.findViewById(R.id.content_list_view), names[0]) != null);
        for (String name : names) {
            TagFixture.tapText(select.findViewById(R.id.content_list_view), name);
        }
        select.findViewById(R.id.bt_commit).performClick();
        // The picker answers its commit with result code 30, and the same code is handed back to
        // the editor.
        assertEquals(30, shadowOf(select).getResultCode());
        shadowOf(edit).receiveResult(pick.intent, 30, shadowOf(select).getResultIntent());
    }
}
