/*
 * Covers the team's invite code screen, member list and manager settings through the UI. Each test
 * registers an owner, creates a team and adds members with `TeamSteps.member`. It then opens the
 * screens from the owner's team page and compares what they show with the server state read
 * through `TeamSteps.api()`. A manager can refresh the code, delete members and grant manager
 * status. The tests check both the screen and the stored result after each action.
 */
package cn.zallenia.jj;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zallenia.jj.activity.JurisdictionAndSetActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.ManagerSetActivity;
import cn.zallenia.jj.activity.TeamVerifyCodeActivity;
import cn.zallenia.jj.adapter.TeamMemberAdapter;
import cn.zallenia.jj.fragment.MemberFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.fragment.TeamMoreFragment;
import cn.zallenia.jj.fragment.VerificationCodeFragment;
import cn.zallenia.jj.model.TeamMember;

import static cn.zallenia.jj.TeamSteps.fragment;
import static cn.zallenia.jj.TeamSteps.row;
import static cn.zallenia.jj.TeamSteps.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {

    /** Logs the owner of a new team in and returns the team page. */
    private static TeamFragment ownerPage(String owner) {
        MainActivity main = Accounts.login(owner, Accounts.PASSWORD);
        return fragment(main, TeamFragment.class);
    }

    /**
     * Reads a `TextView`'s text by id inside a given row or page; an id that is not a `TextView`
     * fails with a cast error.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void managerRefreshesInviteCodeMemberOnlyFetchesIt() {
        String owner = Accounts.register("Gus");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("火箭队");
        // The code is read from the server before the screen opens, so the screen can later be
        // shown to have replaced it.
        String oldCode = TeamSteps.code(teamId);
        TeamFragment team = ownerPage(owner);
        TeamSteps.tab(team, 4, TeamMoreFragment.class).getView().findViewById(R.id.verify_code).performClick();
        TeamVerifyCodeActivity screen = Robolectric.buildActivity(TeamVerifyCodeActivity.class,
                Accounts.nextStarted(team.getActivity())).setup().get();
        View page = fragment(screen, VerificationCodeFragment.class).getView();
        TextView code = (TextView) page.findViewById(R.id.code_tv);
        // The screen loads the code asynchronously, so the test waits until it shows the current
        // server code.
        TestApp.waitFor(() -> code.getText().toString().equals(oldCode));
        assertEquals("刷新验证码", text(page, R.id.refresh_btn));
        page.findViewById(R.id.refresh_btn).performClick();
        // Waiting for any different text shows that the refresh finished, and the new text must
        // then equal the code now stored on the server.
        TestApp.waitFor(() -> !code.getText().toString().equals(oldCode));
        assertEquals(TeamSteps.code(teamId), code.getText().toString());
        assertEquals("已复制", toastAfter(() -> page.findViewById(R.id.copy_btn).performClick()));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the code on screen onto the clipboard as its first item.
        assertEquals(code.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        TeamSteps.member(teamId, "Hal", 2);
        // Built with no intent after Hal joins, so the screen runs for the member. It shows the
        // same code, and its button only fetches the latest code instead of refreshing it.
        TeamVerifyCodeActivity memberScreen = Robolectric.buildActivity(TeamVerifyCodeActivity.class).setup().get();
        View memberPage = fragment(memberScreen, VerificationCodeFragment.class).getView();
        TestApp.waitFor(() -> !text(memberPage, R.id.code_tv).isEmpty());
        assertEquals(code.getText().toString(), text(memberPage, R.id.code_tv));
        assertEquals("获取最新验证码", text(memberPage, R.id.refresh_btn));
    }

    @Test
    public void membersShowRolesAndManagerDeletesOne() {
        String owner = Accounts.register("Ivy");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("海豚队");
        TeamSteps.member(teamId, "Jon", 2);
        TeamSteps.member(teamId, "Kim", 1, 3);
        MemberFragment members = TeamSteps.tab(ownerPage(owner), 1, MemberFragment.class);
        RecyclerView list = (RecyclerView) members.getView().findViewById(R.id.rcv);
        // The list holds the owner and two members, in the order they were added.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View ivy = row(list, 0);
        assertEquals("Ivy", text(ivy, R.id.user_name));
        // The owner shows its role without position or number, plus the manager mark.
        assertEquals("教练", text(ivy, R.id.user_info));
        assertTrue(ivy.findViewById(R.id.manager_tag).getVisibility() == View.VISIBLE);
        // A role 2 member shows position and jersey number, 中锋 7号, and no manager mark.
        assertEquals("中锋 7号", text(row(list, 1), R.id.user_info));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.manager_tag).getVisibility());
        View kim = row(list, 2);
        // Several roles are joined with a slash; roles 1 and 3 show as 教练/技术统计员.
        assertEquals("教练/技术统计员", text(kim, R.id.user_info));

        // A long press on a row opens a confirmation dialog; `bt_second` is the confirm button.
        kim.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该球员吗？", ((TextView) dialog.findViewById(R.id.tip_msg)).getText().toString());
        assertEquals("删除成功", toastAfter(() -> dialog.findViewById(R.id.bt_second).performClick()));
        // After deleting Kim the list reloads to two rows, and Jon stays at row 1.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Jon", text(row(list, 1), R.id.user_name));
    }

    @Test
    public void managerMakesMemberAManager() {
        String owner = Accounts.register("Lea");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("骑士队");
        TeamSteps.member(teamId, "Max", 2);
        TeamFragment team = ownerPage(owner);
        TeamSteps.tab(team, 4, TeamMoreFragment.class).getView().findViewById(R.id.jurisdiction).performClick();
        JurisdictionAndSetActivity settings = Robolectric.buildActivity(JurisdictionAndSetActivity.class,
                Accounts.nextStarted(team.getActivity())).setup().get();
        View managerRow = settings.findViewById(R.id.manager_set);
        TestApp.waitFor(() -> managerRow.getVisibility() == View.VISIBLE);
        managerRow.performClick();
        ManagerSetActivity screen = Robolectric.buildActivity(ManagerSetActivity.class,
                Accounts.nextStarted(settings)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Keeps the current item object so that a later reload can be detected by identity.
        TeamMember max = ((TeamMemberAdapter) list.getAdapter()).items.get(1);
        TextView maxButton = (TextView) row(list, 1).findViewById(R.id.set_manager_btn);
        assertEquals("设置管理员", maxButton.getText().toString());
        maxButton.performClick();
        // The tap only toggles the button label locally. Nothing is sent until the title's right
        // button saves the change.
        assertEquals("取消管理员", maxButton.getText().toString());
        assertEquals("设置成功", toastAfter(() -> screen.findViewById(R.id.title_right_layout).performClick()));
        // After saving, the server marks the member at index 1, Max, as a manager.
        assertTrue(TeamSteps.ok(TeamSteps.api().memberList(teamId)).data.memberList.get(1).isManager());
        // the list reloads from the server with both managers
        TestApp.waitFor(() -> ((TeamMemberAdapter) list.getAdapter()).items.get(1) != max);
        assertEquals("取消管理员", text(row(list, 0), R.id.set_manager_btn));
        assertEquals("取消管理员", text(row(list, 1), R.id.set_manager_btn));
    }
}
