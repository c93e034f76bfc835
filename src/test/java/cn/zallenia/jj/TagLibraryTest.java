/*
 * Drives the tag library screens under Robolectric. A coach with a fresh team logs in and opens
 * the team page's tag tab. The tests then check the list of tag types, a type's detail screen, and
 * adding and deleting custom tags. Screens the app would start are never launched for real: the
 * intent is taken from the starting activity with Accounts.nextStarted, and the activity is built
 * from it by hand. addTag and inputDialog both read ShadowDialog's record of shown dialogs, so an
 * input dialog left open after a refused entry is reused instead of tapping add again.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.SelfDefineTagLibActivity;
import cn.zallenia.jj.activity.TagLibDetailActivity;
import cn.zallenia.jj.adapter.TagLibAdapter;
import cn.zallenia.jj.fragment.TagLibFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.model.TagType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagLibraryTest {

    /** The team page's tag tab: its list of tag types. */
    private static View tagTab(MainActivity main) {
        // team stays null when no TeamFragment is attached, and the loop keeps the last match. In
        // that case the getView call below fails with a NullPointerException rather than with the
        // AssertionError at the end.
        TeamFragment team = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            team = f instanceof TeamFragment ? (TeamFragment) f : team;
        }
        ((TabLayout) team.getView().findViewById(R.id.team_tablayout)).getTabAt(3).select();
        TestApp.waitFor(() -> true);
        // The tag list lives in a child fragment of the team fragment, so it is looked up through
        // the child manager, not the activity's.
        for (Fragment f : team.getChildFragmentManager().getFragments()) {
            if (f instanceof TagLibFragment) {
                return f.getView().findViewById(R.id.rcv);
            }
        }
        // Reached when selecting tab 3 did not attach a TagLibFragment among the team fragment's
        // children.
        throw new AssertionError("no tag tab");
    }

    @Test
    public void tagTabListsTypesAndATypeShowsItsTags() {
        MainActivity main = TagFixture.loginWithTeam("Coach", "蓝鲸队");
        View types = tagTab(main);
        // Types arrive asynchronously, so the test waits for a known built-in type before reading
        // any text.
        TestApp.waitFor(() -> TagFixture.find(types, "技术统计") != null);
        List<String> texts = TagFixture.texts(types);
        // A fresh team shows exactly two rows labelled built-in, one custom entry with a counter
        // of zero out of a hundred, and no "记录筛选" entry.
        assertEquals(2, texts.stream().filter("内置"::equals).count());
        assertTrue(texts.contains("自定义"));
        assertTrue(texts.contains("已添加 0/100"));
        assertFalse(texts.contains("记录筛选"));

        // a built-in type's row, bound again to a type of another kind, shows no label
        RecyclerView list = (RecyclerView) types;
        View row = TagFixture.rowOf(list, "技术统计");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        TagType other = new TagType("其他");
        other.setType(2);
        ((TagLibAdapter) list.getAdapter()).bindItemView(holder, 0, other);
        assertEquals("", ((TextView) row.findViewById(R.id.tag_type)).getText().toString());
        // Rebinding from the real data restores the row so it can be found and tapped below.
        list.getAdapter().notifyDataSetChanged();
        TestApp.waitFor(() -> TagFixture.find(types, "技术统计") != null);

        TagFixture.tapText(types, "技术统计");
        // The captured intent is passed on unchanged, so the detail screen gets exactly the extras
        // the tap supplied.
        Intent intent = Accounts.nextStarted(main);
        assertEquals(TagLibDetailActivity.class.getName(), intent.getComponent().getClassName());
        TagLibDetailActivity detail = Robolectric.buildActivity(TagLibDetailActivity.class, intent).setup().get();
        List<String> tags = TagFixture.texts(detail.findViewById(R.id.tag_detail_rcv));
        // The full list is the failure message, so a missing tag shows what was present instead.
        assertTrue(tags.toString(), tags.containsAll(java.util.Arrays.asList("助攻", "抢断", "犯规", "扑救")));
    }

    @Test
    public void managerAddsAndDeletesCustomTags() {
        MainActivity main = TagFixture.loginWithTeam("Coach", "白鲨队");
        View types = tagTab(main);
        TestApp.waitFor(() -> TagFixture.find(types, "自定义") != null);
        TagFixture.tapText(types, "自定义");
        Intent intent = Accounts.nextStarted(main);
        assertEquals(SelfDefineTagLibActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the screen can later be sent through a background and
        // foreground cycle.
        ActivityController<SelfDefineTagLibActivity> controller = Robolectric.buildActivity(SelfDefineTagLibActivity.class, intent).setup();
        SelfDefineTagLibActivity library = controller.get();
        View count = library.findViewById(R.id.already_add);
        TestApp.waitFor(() -> TagFixture.texts(count).contains("已添加 0/100"));

        // Input of spaces only counts as empty, so the name is checked after trimming.
        addTag(library, "   ");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the ten-character limit.
        addTag(library, "一二三四五六七八九十一");
        assertEquals("不得超过10个字", ShadowToast.getTextOfLatestToast());
        // A valid name raises the counter from 0 to 1 and shows the success toast.
        addTag(library, "边路突破");
        TestApp.waitFor(() -> TagFixture.texts(count).contains("已添加 1/100"));
        assertEquals("增加成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) library.findViewById(R.id.rcv);
        TestApp.waitFor(() -> TagFixture.texts(list).contains("边路突破"));

        // after the screen has been in the background once, adding still shows its result
        controller.pause().stop().restart().start().resume();
        // After pause, stop, restart, start and resume, a second add must still update both the
        // counter (to 2) and the toast.
        addTag(library, "定位球");
        TestApp.waitFor(() -> TagFixture.texts(count).contains("已添加 2/100"));
        assertEquals("增加成功", ShadowToast.getTextOfLatestToast());

        // a long press deletes a tag
        TestApp.waitFor(() -> TagFixture.find(list, "边路突破") != null);
        View row = TagFixture.rowOf(list, "边路突破");
        // A long press opens a confirmation dialog; answering it with "确定" deletes the tag.
        row.performLongClick();
        assertEquals("确定删除此标签吗？", TagFixture.dialogMessage());
        TagFixture.answerDialog("确定");
        TestApp.waitFor(() -> TagFixture.texts(count).contains("已添加 1/100"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The counter drops back to 1, because the second tag stays.
        assertFalse(TagFixture.texts(list).contains("边路突破"));
    }

    /** Taps add unless the input dialog is still open (the manager check comes first), types and commits. */
    private static void addTag(SelfDefineTagLibActivity library, String name) {
        // Cleared first so the caller's toast assertion sees only what this call produced, not a
        // toast left from the previous add.
        ShadowToast.reset();
        // After a refused entry the dialog stays open; tapping add again would open a second one,
        // so the open dialog is reused.
        if (inputDialog() == null) {
            library.findViewById(R.id.add_defined_tag).performClick();
            TestApp.waitFor(() -> inputDialog() != null);
        }
        android.app.Dialog dialog = inputDialog();
        ((EditText) dialog.findViewById(R.id.tag_input)).setText(name);
        dialog.findViewById(R.id.commit).performClick();
    }

    private static android.app.Dialog inputDialog() {
        // ShadowDialog keeps every dialog shown so far, so closed ones are skipped with isShowing.
        // The tag_input view singles out the input dialog from confirmation dialogs.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tag_input) != null) {
                return d;
            }
        }
        return null;
    }
}
