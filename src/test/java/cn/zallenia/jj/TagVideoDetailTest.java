package cn.zallenia.jj;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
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

import java.util.List;

import cn.zallenia.jj.activity.VideoDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagVideoDetailTest {

    @Test
    public void detailShowsInfoFilesTimelineAndPlays() {
        TagFixture.loginWithTeam("Coach", "雄鹰队");
        String teamId = TagFixture.teamId();
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 95000);
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("vmeta_id", vmetaId)).setup();
        VideoDetailActivity detail = controller.get();
        TextView title = (TextView) detail.findViewById(R.id.video_name);
        TestApp.waitFor(() -> TagFixture.VIDEO_TITLE.equals(title.getText().toString()));
        assertEquals("雄鹰队", ((TextView) detail.findViewById(R.id.team_name)).getText().toString());
        assertEquals(TagFixture.VIDEO_DATE, ((TextView) detail.findViewById(R.id.match_time)).getText().toString());
        assertEquals("时长:01:35", ((TextView) detail.findViewById(R.id.video_durition)).getText().toString());
        assertEquals("已转码", ((TextView) detail.findViewById(R.id.zhuanma)).getText().toString());

        // the video's timeline: who uploaded it
        TestApp.waitFor(() -> TagFixture.texts(detail.findViewById(R.id.rcv)).contains("上传了视频"));
        assertTrue(TagFixture.texts(detail.findViewById(R.id.rcv)).contains("Coach"));

        // the player plays the video: its position moves on with the clock
        SeekBar progress = ((SimpleExoPlayerView) detail.findViewById(R.id.player_view)).getController().getProgressBar();
        TestApp.waitFor(() -> progress.getProgress() > 20);

        // its files: resolutions and sizes
        detail.findViewById(R.id.cache_video_btn).performClick();
        Dialog files = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> TagFixture.texts(files.getWindow().getDecorView()).contains("高清 1.5MB"));

        // turned to landscape, the player keeps a video's 16:9 shape
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ViewGroup.LayoutParams size = detail.findViewById(R.id.player_view).getLayoutParams();
        assertEquals(16 / 9.0, (double) size.width / size.height, 0.01);
    }
}
