/*
 * One end-to-end test of playing a video's tag log. TagFixture sets up a 60 s team video with tags
 * at 1 s, 20 s and 40 s. Opening the log from the detail timeline and choosing online viewing
 * starts the list player, which plays the clips in turn. The test then checks the clips' own seek
 * bar, filtering through the select screen (which returns result code 20), controls that hide
 * after a tap, and the landscape aspect ratio. Player positions are compared on a progress bar
 * that maps 60000 ms onto 0–1000.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cn.zallenia.jj.activity.TagListPlayActivity;
import cn.zallenia.jj.activity.TagPlaySelectTagActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagClipPlayTest {

    @Test
    public void tagLogPlaysClipsOneAfterAnotherAndFiltersByTag() {
        TagFixture.loginWithTeam("Coach", "飞鹰队");
        String teamId = TagFixture.teamId();
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 60000);
        // Each point's clip runs from 3 s before to 3 s after, floored at 0: 0–4 s, 17–23 s and
        // 37–43 s, 16 s in all.
        TagFixture.saveTagLog(teamId, vmetaId, new long[]{1000, 20000, 40000},
                new String[][]{{"进球"}, {"射门"}, {"射门", "助攻"}});

        // from the log in the detail's timeline, watched online
        VideoDetailActivity detail = TagFixture.openDetail(vmetaId);
        TestApp.waitFor(() -> TagFixture.find(detail.findViewById(R.id.rcv), "标记了3个标签") != null);
        TagFixture.tapText(detail.findViewById(R.id.rcv), "标记了3个标签");
        assertEquals("缓存后播放标签会更加流畅，你要先缓存视频吗？", TagFixture.dialogMessage());
        TagFixture.answerDialog("在线观看");
        Intent playIntent = Accounts.nextStarted(detail);
        assertEquals(TagListPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        ActivityController<TagListPlayActivity> playController = Robolectric.buildActivity(TagListPlayActivity.class, playIntent).setup();
        TagListPlayActivity play = playController.get();

        // the three clips are listed and played in turn: after the first (0 s..4 s) comes the second (17 s..23 s)
        RecyclerView list = (RecyclerView) play.findViewById(R.id.tag_detail_rcv);
        TestApp.waitFor(() -> list.getChildCount() == 3);
        TextView number = (TextView) play.findViewById(R.id.tag_number);
        SeekBar position = ((SimpleExoPlayerView) play.findViewById(R.id.player_view)).getController().getProgressBar();
        // 2000 × 1000 / 60000 is 33 by integer division, so the first clip must have played 2 s.
        TestApp.waitFor(() -> "1".equals(number.getText().toString()) && position.getProgress() >= 2000 * 1000 / 60000);
        TestApp.waitFor(() -> "2".equals(number.getText().toString()));
        // The second clip starts at 17000 × 1000 / 60000 = 283 and must still be below 383, its 23
        // s end.
        TestApp.waitFor(() -> position.getProgress() >= 17000 * 1000 / 60000);
        assertTrue(position.getProgress() < 23000 * 1000 / 60000);
        // the clips' own seek bar spans their 16 s: dragged to 6 s, it plays 2 s into the second clip (19 s)
        SeekBar clips = (SeekBar) play.findViewById(R.id.seekbar_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(clips).getOnSeekBarChangeListener();
        // setProgress is wrapped in the start- and stop-tracking callbacks, as a user's drag would
        // be.
        drag.onStartTrackingTouch(clips);
        // 375 of 1000 is 6 s of the 16 s; after the 4 s first clip that is 2 s into the second, 17
        // + 2 = 19 s, or 316 on the player's bar.
        clips.setProgress(375);
        drag.onStopTrackingTouch(clips);
        // Idling runs the work the drag posted before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19000 * 1000 / 60000, position.getProgress());

        // filter: only the clips tagged 射门 of Coach's log
        play.findViewById(R.id.filter_tag_lay).performClick();
        // The filter is started for a result, so the select screen is built from that intent.
        ShadowActivity.IntentForResult filter = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(TagPlaySelectTagActivity.class.getName(), filter.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(TagPlaySelectTagActivity.class, filter.intent).setup().get();
        TestApp.waitFor(() -> TagFixture.find(select.findViewById(R.id.content_list_view), "射门") != null);
        // beside a tag: the number of this video's clips that carry it
        View shot = TagFixture.find(select.findViewById(R.id.content_list_view), "射门");
        // Climbs from the matched text up to the row that holds the use count; 射门 is on two of the
        // three points, hence 2个.
        while (shot.findViewById(R.id.tag_use_count) == null) {
            shot = (View) shot.getParent();
        }
        assertEquals("2个", ((TextView) shot.findViewById(R.id.tag_use_count)).getText().toString());
        // rows: 进球检测, 进球, 射门, 球员类, 技术统计, 助攻, ...: scrolled to 技术统计's header, that type is current
        ListView tags = (ListView) select.findViewById(R.id.content_list_view);
        // Position 4 is the 技术统计 header in the row order above; the type list then marks that type
        // in title_bg_color.
        tags.setSelection(4);
        TestApp.waitFor(() -> ((TextView) TagFixture.find(select.findViewById(R.id.tag_type_list_view), "技术统计"))
                .getCurrentTextColor() == select.getResources().getColor(R.color.title_bg_color));
        // The two switches change what the list offers, so that both the tag 射门 and the user row
        // Coach can be picked.
        select.findViewById(R.id.switch_user_player).performClick();
        select.findViewById(R.id.select_selection_switch_lay).performClick();
        TagFixture.tapInList(tags, "射门");
        TagFixture.tapInList(tags, "Coach");
        select.findViewById(R.id.bt_commit).performClick();
        // Robolectric does not pass results between activities built separately, so the test hands
        // the select screen's code and intent to the player itself.
        assertEquals(20, shadowOf(select).getResultCode());
        shadowOf(play).receiveResult(filter.intent, 20, shadowOf(select).getResultIntent());
        // Only the two 射门 clips remain: the third point's 助攻 is listed, and the first point's 进球
        // is gone.
        TestApp.waitFor(() -> list.getChildCount() == 2);
        assertTrue(TagFixture.texts(list).contains("助攻"));
        assertTrue(!TagFixture.texts(list).contains("进球"));

        // a tap shows the controls, which hide again 5 s later
        View controls = play.findViewById(R.id.control_content_layou);
        long t = SystemClock.uptimeMillis();
        // A down event on the activity shows the controls; 5000 ms of looper time later they are
        // gone.
        play.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, controls.getVisibility());

        // turned to landscape, the player keeps a video's 16:9 shape
        RuntimeEnvironment.setQualifiers("+land");
        playController.configurationChange();
        ViewGroup.LayoutParams size = play.findViewById(R.id.player_view).getLayoutParams();
        assertEquals(16 / 9.0, (double) size.width / size.height, 0.01);
    }
}
