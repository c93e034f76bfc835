/*
 * The first test checks TagProject's rules with no screen involved. It covers refusing tags past
 * the end or too close to another tag, numbering points by time, clip bounds, and renumbering
 * after a delete. The second test goes through the server: a second save replaces the user's log,
 * each saved point has an id and bounds 3000 ms either side, and the video's tag count matches. It
 * then opens the clip player, checks the filter's empty-choice dialog, and checks which clips a
 * choice of tags keeps. Project state lives in the shared MyApplication project, so the first test
 * clears it before use.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.zallenia.jj.activity.TagListPlayActivity;
import cn.zallenia.jj.activity.TagPlaySelectTagActivity;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.TagLog;
import cn.zallenia.jj.model.request.TagRequest;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.model.tagEdit.MyTime;
import cn.zallenia.jj.model.tagEdit.TagProject;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagRulesTest {

    @Test
    public void projectRefusesTagsPastTheEndOrWithinASecondAndNumbersPointsByTime() {
        TagProject project = MyApplication.getProject();
        // The project is shared across the app, so any state left by earlier use is cleared first.
        project.clearProject();
        project.setSpaceTime(10000);
        project.setTimeWidth(120);
        project.setDuration(30000);
        for (int i = 1; i <= 3; i++) {
            // Three segments are built from i * 10000 and i * 120, for i = 1 to 3, inside the
            // 30000 ms duration set above.
            project.addTime(new MyTime(i * 10000, "", 120, i * 120));
        }
        // 30001 is past the 30000 ms duration and refused; exactly 30000 is accepted.
        assertFalse(project.addTag(30001, 120));
        assertTrue(project.addTag(30000, 120));
        assertTrue(project.addTag(15000, 120));
        // 14000 and 16000 lie exactly 1000 ms from the tag at 15000 and are refused; 13999 is 1001
        // ms away and accepted. The gap to an existing tag must therefore exceed 1000 ms.
        assertFalse(project.addTag(14000, 120));
        assertFalse(project.addTag(16000, 120));
        assertTrue(project.addTag(13999, 120));
        // 2000 is added last but is the earliest, so numbering follows time, not the order of
        // adding.
        assertTrue(project.addTag(2000, 120));
        assertEquals(4, project.getTagCount());

        // numbered 1.. in time order across the segments; clips of 3 s before to 7 s after, kept in the video
        long[] expected = {2000, 13999, 15000, 30000};
        for (int n = 1; n <= 4; n++) {
            assertEquals(expected[n - 1], project.getMyPointByNumber(n).getPoint());
        }
        // Point 2000 minus 3000 would be negative, so the start clamps to 0; its end is 2000 +
        // 7000 = 9000. Point 30000 would end at 37000 and is capped at the 30000 duration.
        assertEquals(0, project.getMyPointByNumber(1).getStart());
        assertEquals(9000, project.getMyPointByNumber(1).getPlayEndTime());
        assertEquals(30000, project.getMyPointByNumber(4).getPlayEndTime());

        // Deleting number 2 (13999) moves 15000 and 30000 down to numbers 2 and 3.
        project.deleteTag(project.getMyPointByNumber(2));
        assertEquals(3, project.getTagCount());
        assertEquals(15000, project.getMyPointByNumber(2).getPoint());
        assertEquals(30000, project.getMyPointByNumber(3).getPoint());
    }

    @Test
    public void savedLogKeepsPointsAndTagsAndTheFilterKeepsPlayerClipsWithAnotherTag() {
        TagFixture.loginWithTeam("Coach", "黑豹队");
        String teamId = TagFixture.teamId();
        String vmetaId = TagFixture.uploadVideo(teamId, TagFixture.VIDEO_TITLE, 60000);
        HttpsService api = AppModule.getInstance().getHttps();
        // Adds a custom tag named after a player, which the filter below treats as a player's tag;
        // ret 1 is the success value expected here.
        assertEquals(1, api.addTag(Accounts.json(new TagRequest("9号 Ming", null, teamId))).header.ret);

        // saving again replaces the user's log: one log per user and video
        TagFixture.saveTagLog(teamId, vmetaId, new long[]{10000}, new String[][]{{"进球"}});
        // The one-point log saved just before is replaced by this three-point one.
        TagFixture.saveTagLog(teamId, vmetaId, new long[]{5000, 20000, 40000},
                new String[][]{{"助攻", "9号 Ming"}, {"助攻"}, {"9号 Ming", "抢断"}});
        List<TagLog> logs = api.tagList(vmetaId).data.tagLogList;
        assertEquals(1, logs.size());
        List<MyPoint> points = logs.get(0).getTagList();
        assertEquals(3, points.size());
        Set<String> ids = new HashSet<>();
        for (MyPoint p : points) {
            assertNotNull(p.getId());
            ids.add(p.getId());
            // Each saved clip spans 3000 ms either side of its point; a point at 5000 gives 2000
            // to 8000, 6000 ms long.
            assertEquals(p.getPoint() - 3000, p.getStart());
            assertEquals(p.getPoint() + 3000, p.getPlayEndTime());
            assertEquals(6000, p.getDuration());
        }
        // Three distinct ids, one for each point.
        assertEquals(3, ids.size());
        assertEquals("9号 Ming", points.get(2).getTags().get(0).getName());
        assertEquals("抢断", points.get(2).getTags().get(1).getName());
        // The detail's tag count is 3 and counts only the kept log; the replaced log's point is
        // not included.
        assertEquals(3, api.detail(vmetaId).data.getTagNum());

        // the clip player of all logs, then its filter
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListPlayActivity.class)
                .putExtra("vmetaId", vmetaId).putExtra("videoTagLogId", "")
                .putExtra("videoPath", api.detail(vmetaId).data.getVideos().get(0).getUrl());
        TagListPlayActivity play = Robolectric.buildActivity(TagListPlayActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) play.findViewById(R.id.tag_detail_rcv);
        // All three points of the log appear as clips before the filter is used.
        TestApp.waitFor(() -> list.getChildCount() == 3);
        play.findViewById(R.id.filter_tag_lay).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(TagPlaySelectTagActivity.class.getName(), filter.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(TagPlaySelectTagActivity.class, filter.intent).setup().get();
        ListView tags = (ListView) select.findViewById(R.id.content_list_view);
        TestApp.waitFor(() -> tags.getCount() > 0);

        // nothing chosen: the code's dialog
        select.findViewById(R.id.select_selection_switch_lay).performClick();
        // Committing with nothing chosen shows a dialog instead of returning a result.
        select.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择标签！", TagFixture.dialogMessage());
        TagFixture.answerDialog("我知道了");

        // in point-play mode a player's tag keeps the clips where it comes with another chosen tag
        TagFixture.tapInList(tags, "9号 Ming");
        TagFixture.tapInList(tags, "助攻");
        TagFixture.tapInList(tags, "Coach");
        // The three choices are the player's tag, assist, and the coach's name, which no saved
        // point carries.
        select.findViewById(R.id.bt_commit).performClick();
        assertEquals(20, shadowOf(select).getResultCode());
        shadowOf(play).receiveResult(filter.intent, 20, shadowOf(select).getResultIntent());
        // Only the clip at 5000 carries the player's tag together with assist. At 40000 the
        // player's tag comes with "抢断", which is not chosen, and at 20000 assist comes without the
        // player's tag.
        TestApp.waitFor(() -> list.getChildCount() == 1);
        // points is a static field of the activity, so the filtered clips are read without going
        // through the list.
        assertEquals(5000, TagListPlayActivity.points.get(0).getPoint());
    }
}
