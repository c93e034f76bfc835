/*
 * Checks the list of videos the user has tagged. A coach uploads eleven videos, each with one
 * saved tag log, plus one video without a log, then opens the list from the "me" tab. The first
 * page holds ten items, newest first. Pulling up loads the eleventh, and further pulls past the
 * end add nothing. Tapping a row opens the detail for that video's id.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.MyTagsVideoActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.adapter.HeaderFooterAdapter;
import cn.zallenia.jj.model.TagVideo;
import cn.zallenia.jj.mvp.AppModule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TagMyVideosTest {

    @Test
    public void taggedVideosNewestFirstAndPullUpLoadsTheNextPage() {
        MainActivity main = TagFixture.loginWithTeam("Coach", "火狐队");
        String teamId = TagFixture.teamId();
        List<String> vmetaIds = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            String vmetaId = TagFixture.uploadVideo(teamId, "第" + i + "场", 60000);
            TagFixture.saveTagLog(teamId, vmetaId, new long[]{10000}, new String[][]{{"进球"}});
            vmetaIds.add(vmetaId);
        }
        // This video has no tag log and must not appear, so the full list stays at eleven.
        TagFixture.uploadVideo(teamId, "未标记", 60000);

        main.findViewById(R.id.main_tab_me).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.already_tags_lay) != null);
        main.findViewById(R.id.already_tags_lay).performClick();
        Intent intent = Accounts.nextStarted(main);
        assertEquals(MyTagsVideoActivity.class.getName(), intent.getComponent().getClassName());
        MyTagsVideoActivity mine = Robolectric.buildActivity(MyTagsVideoActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rcv);
        @SuppressWarnings("unchecked")
        List<TagVideo> items = ((HeaderFooterAdapter<TagVideo>) list.getAdapter()).items;
        TestApp.waitFor(() -> items.size() == 10);
        assertEquals("第11场", items.get(0).getTitle());
        // Position 9 holding the second upload shows a page size of ten, ordered from the latest
        // upload back.
        assertEquals("第2场", items.get(9).getTitle());

        TagFixture.pullUp(mine.findViewById(R.id.ptr_frame_lay), list);
        TestApp.waitFor(() -> items.size() > 10);
        assertEquals(11, items.size());
        assertEquals("第1场", items.get(10).getTitle());
        // past the last page (an empty one comes back) pulling up adds nothing, however often
        TransferMyVideosTest.Pages pages = new TransferMyVideosTest.Pages();
        AppModule.getInstance().getBus().register(pages);
        for (int pull = 1; pull <= 2; pull++) {
            TagFixture.pullUp(mine.findViewById(R.id.ptr_frame_lay), list);
            // Copied into a local that is not reassigned, so the lambda can read it.
            int answered = pull;
            TestApp.waitFor(() -> pages.received == answered);
        }
        // Unregistered so later bus events in this run do not reach it.
        AppModule.getInstance().getBus().unregister(pages);
        assertEquals(11, items.size());

        list.scrollToPosition(0);
        TestApp.waitFor(() -> TagFixture.find(list, "第11场") != null);
        TagFixture.tapText(list, "第11场");
        Intent detail = Accounts.nextStarted(mine);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Index 10 is the eleventh upload, the one shown first.
        assertEquals(vmetaIds.get(10), detail.getStringExtra("vmeta_id"));
    }
}
