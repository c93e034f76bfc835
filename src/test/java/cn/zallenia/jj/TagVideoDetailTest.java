/*
 * Checks the video detail screen. It covers the info fields, the timeline's upload entry, playback
 * progress, the file list with sizes, and the player's 16:9 shape in landscape. The second test
 * saves tag logs by two users, one with an uploaded avatar and one without. It then binds one
 * timeline row to each user's entry in turn, checking that a row reused for a user without an
 * avatar falls back to the default head.
 */
package cn.zallenia.jj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.adapter.VideoDetailAdapter;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.upload.UploadTaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagVideoDetailTest {

    @Test
    public void detailShowsInfoFilesTimelineAndPlays() {
        TagFixture.loginWithTeam("Coach", "雄鹰队");
        String teamId = TagFixture.teamId();
        // 95000 ms is 95 seconds, shown below as one minute thirty-five.
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 95000);
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vmeta_id", vmetaId)).setup();
        VideoDetailActivity detail = controller.get();
        TextView title = (TextView) detail.findViewById(R.id.video_name);
        TestApp.waitFor(() -> TagFixture.VIDEO_TITLE.equals(title.getText().toString()));
        assertEquals("雄鹰队", ((TextView) detail.findViewById(R.id.team_name)).getText().toString());
        assertEquals(TagFixture.VIDEO_DATE, ((TextView) detail.findViewById(R.id.match_time)).getText().toString());
        // The duration label formats as minutes and seconds with two digits each.
        assertEquals("时长:01:35", ((TextView) detail.findViewById(R.id.video_durition)).getText().toString());
        assertEquals("已转码", ((TextView) detail.findViewById(R.id.zhuanma)).getText().toString());

        // the video's timeline: who uploaded it
        TestApp.waitFor(() -> TagFixture.texts(detail.findViewById(R.id.rcv)).contains("上传了视频"));
        assertTrue(TagFixture.texts(detail.findViewById(R.id.rcv)).contains("Coach"));

        // the player plays the video: its position moves on with the clock
        SeekBar progress = ((SimpleExoPlayerView) detail.findViewById(R.id.player_view)).getController().getProgressBar();
        // Passing 20 on the bar shows that the position advances while the video plays.
        TestApp.waitFor(() -> progress.getProgress() > 20);

        // its files: resolutions and sizes
        detail.findViewById(R.id.cache_video_btn).performClick();
        Dialog files = ShadowDialog.getLatestDialog();
        // Each file row shows its resolution name with its size, and the dialog fills in
        // asynchronously.
        TestApp.waitFor(() -> TagFixture.texts(files.getWindow().getDecorView()).contains("高清 1.5MB"));

        // turned to landscape, the player keeps a video's 16:9 shape
        RuntimeEnvironment.setQualifiers("+land");
        // The qualifier only takes effect once the controller applies the configuration change to
        // the activity.
        controller.configurationChange();
        ViewGroup.LayoutParams size = detail.findViewById(R.id.player_view).getLayoutParams();
        // The width-to-height ratio must be within 0.01 of 16/9.
        assertEquals(16 / 9.0, (double) size.width / size.height, 0.01);
    }

    @Test
    public void timelineRowBoundAgainToAUserWithoutAvatarShowsTheDefaultHead() throws Exception {
        TagFixture.loginWithTeam("Coach", "雄鹰队");
        String teamId = TagFixture.teamId();
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 60000);
        HttpsService api = AppModule.getInstance().getHttps();
        // nanoTime makes the key differ on each run, so an earlier upload is never overwritten.
        String key = "avatar/jj/test/" + System.nanoTime() + ".jpg";
        File photo = AccountSteps.jpeg(File.createTempFile("photo", ".jpg"));
        // The photo is uploaded with a token fetched from the API, and the upload must report
        // success before the profile points at it.
        assertTrue(UploadTaskManager.getUploadManager().syncPut(photo, key, api.getUptoken().data.token, null).isOK());
        Map<String, String> profile = new HashMap<>();
        profile.put("nickname", "Coach");
        profile.put("avatar", key);
        // The coach's profile now uses the uploaded key as its avatar.
        api.modifyUser(Accounts.json(profile));
        // The coach's log is saved before the player logs in. The player's log is saved after, and
        // the player's profile has no avatar set here.
        TagFixture.saveTagLog(teamId, vmetaId, new long[]{10000}, new String[][]{{"进球"}});
        TagFixture.loginAsPlayer(teamId, "Ming");
        TagFixture.saveTagLog(teamId, vmetaId, new long[]{20000}, new String[][]{{"射门"}});

        // Ming's row bound to Coach's tags shows his avatar; bound again to Ming's, the default head
        VideoDetailActivity detail = TagFixture.openDetail(vmetaId);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.rcv);
        TestApp.waitFor(() -> TagFixture.find(list, "Ming") != null);
        View row = TagFixture.rowOf(list, "Ming");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        VideoDetailAdapter adapter = (VideoDetailAdapter) list.getAdapter();
        // The player's row is bound directly to the coach's entry, so the row's image view now
        // holds the coach's avatar.
        adapter.bindItemView(holder, 0, tagsOf(adapter, "Coach"));
        ImageView head = (ImageView) row.findViewById(R.id.user_head);
        // The avatar loads asynchronously, so the test waits until the drawable is no longer the
        // default head.
        TestApp.waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.user_head_default);
        // Rebinding to an entry without an avatar must put the default head back rather than keep
        // the coach's image.
        adapter.bindItemView(holder, 0, tagsOf(adapter, "Ming"));
        assertEquals(R.drawable.user_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    /** The timeline entry of the user's tag log. */
    private static TeamDynamic tagsOf(VideoDetailAdapter adapter, String nickname) {
        for (TeamDynamic entry : adapter.items) {
            // Entries of type 2 are taken as tag logs, and the first one with a matching nickname
            // is returned.
            if (entry.getType() == 2 && nickname.equals(entry.getUser().getNickname())) {
                return entry;
            }
        }
        throw new AssertionError("no tags of " + nickname);
    }
}
