/*
 * Drives the team timeline tab and the team videos tab end to end under Robolectric: accounts, a
 * team and its content are made through the `Accounts` and `TeamSteps` helpers, then the logged-in
 * main screen is read row by row. Both tests check the same pattern. A first page of ten rows
 * loads, a pull-up on the refresh frame loads the rest, and the adapter's items are strictly
 * newest first. The video test also checks that tapping a row starts the detail screen for that
 * video's id.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.fragment.DynamicFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.fragment.VideoFragment;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.model.Vmeta;
import cn.zallenia.jj.mvp.network.TypedJsonString;

import static cn.zallenia.jj.TeamSteps.fragment;
import static cn.zallenia.jj.TeamSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamFeedTest {

    /**
     * Reads the adapter's backing `items` list straight from `HeaderFooterAdapter`, so it holds
     * data rows only. The element type is unchecked and comes from the caller's assignment, so a
     * wrong `T` fails only when an element is used.
     */
    private static <T> List<T> items(RecyclerView list) {
        @SuppressWarnings("unchecked") List<T> items = ((HeaderFooterAdapter<T>) list.getAdapter()).items;
        return items;
    }

    /**
     * The check is strict, so two entries with the same timestamp fail it. Empty and one-element
     * lists pass without any comparison.
     */
    private static void assertNewestFirst(List<Long> times) {
        for (int i = 1; i < times.size(); i++) {
            assertTrue(times.get(i - 1) > times.get(i));
        }
    }

    @Test
    public void timelineShowsJoinsImportsAndTagsNewestFirstAndPagesOnPullUp() {
        String owner = Accounts.register("Rex");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("猎豹队");
        // `TeamSteps.member` leaves another account acting, so the owner is made the actor again;
        // the imports and the tag then belong to Rex.
        TeamSteps.member(teamId, "Sue", 2);
        TeamSteps.actAs(owner);
        String[] videos = TeamSteps.importVideos(teamId, 11);
        TeamSteps.ok(TeamSteps.api().saveTag(new TypedJsonString("{\"teamId\":\"" + teamId + "\",\"vmetaId\":\""
                + videos[0] + "\",\"tagList\":[{\"point\":1000,\"start\":0,\"end\":5000,"
                + "\"tags\":[{\"id\":\"g1\",\"name\":\"进球\"}]}]}")));

        MainActivity main = Accounts.login(owner, Accounts.PASSWORD);
        DynamicFragment timeline = TeamSteps.tab(fragment(main, TeamFragment.class), 0, DynamicFragment.class);
        RecyclerView list = (RecyclerView) timeline.getView().findViewById(R.id.rcv);
        // The timeline holds 1 create + 1 join + 11 imports + 1 tag = 14 entries. Only the first
        // 10 arrive before any pull-up.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The tag was saved last, so it is newest and sits at row 0. The eleventh import, V11,
        // follows at row 1.
        View newest = row(list, 0);
        assertEquals("Rex", ((TextView) newest.findViewById(R.id.user_name)).getText().toString());
        assertEquals("标记了1个标签", ((TextView) newest.findViewById(R.id.dynamic_info)).getText().toString());
        assertEquals("V1", ((TextView) newest.findViewById(R.id.add_tag_video_name)).getText().toString());
        assertEquals("V11", ((TextView) row(list, 1).findViewById(R.id.video_name)).getText().toString());

        TeamSteps.pullUp(timeline.getView().findViewById(R.id.ptr_frame_lay), list);
        // The pull-up fetches the remaining 4 entries (10 + 4 = 14). The two oldest, Sue's join
        // and the team's creation, land at indexes 12 and 13.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 14);
        List<TeamDynamic> all = items(list);
        assertEquals("加入了球队", all.get(12).getContent());
        assertEquals("Sue", all.get(12).getUser().getNickname());
        assertEquals("创建了球队", all.get(13).getContent());
        // `createTime` is a numeric string, parsed to long so the order is compared numerically
        // rather than as text.
        assertNewestFirst(all.stream().map(d -> Long.parseLong(d.getCreateTime())).collect(Collectors.toList()));
    }

    @Test
    public void teamVideosNewestFirstPageOnPullUpAndOpenDetail() {
        String owner = Accounts.register("Tom");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("野狼队");
        String[] videos = TeamSteps.importVideos(teamId, 11);

        MainActivity main = Accounts.login(owner, Accounts.PASSWORD);
        VideoFragment tab = TeamSteps.tab(fragment(main, TeamFragment.class), 2, VideoFragment.class);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rcv);
        // 11 imported videos give a first page of 10, V11 first.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("V11", ((TextView) row(list, 0).findViewById(R.id.video_name)).getText().toString());

        TeamSteps.pullUp(tab.getView().findViewById(R.id.ptr_frame_lay), list);
        // The pull-up adds the one remaining video, V1, at index 10.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 11);
        List<Vmeta> all = items(list);
        assertEquals("V1", all.get(10).getTitle());
        assertNewestFirst(all.stream().map(v -> Long.parseLong(v.getCreateTime())).collect(Collectors.toList()));

        row(list, 0).performClick();
        // Row 0 is the newest video, V11, which is the last id returned by the import, so it sits
        // at index 10 of `videos`.
        Intent detail = Accounts.nextStarted(main);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(videos[10], detail.getStringExtra("vmeta_id"));
    }
}
