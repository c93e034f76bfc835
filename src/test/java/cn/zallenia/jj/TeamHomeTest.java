/*
 * Walks a user's team home through the UI: from no team to a team page, switching between teams,
 * creating a team, joining with an invite code, and leaving. Each test builds its activities with
 * Robolectric, taps views, and reads the result both on screen and from the server through
 * `TeamSteps.api()`. `PreferenceHelper` key `key_last_team` holds the current team id, and the
 * main page follows it. Where a tap starts another screen, `Accounts.nextStarted` picks up the
 * started intent and the test builds that activity itself.
 */
package cn.zallenia.jj;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zallenia.jj.activity.CreateTeamActivity;
import cn.zallenia.jj.activity.JoinTeamActivity;
import cn.zallenia.jj.activity.JurisdictionAndSetActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.fragment.JoinTeamCommitInfoFragment;
import cn.zallenia.jj.fragment.JoinTeamSuccessFragment;
import cn.zallenia.jj.fragment.NoTeamFragment;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.fragment.TeamMoreFragment;
import cn.zallenia.jj.model.Team;
import cn.zallenia.jj.model.TeamMember;
import cn.zallenia.jj.util.PreferenceHelper;

import static cn.zallenia.jj.TeamSteps.fragment;
import static cn.zallenia.jj.TeamSteps.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamHomeTest {

    @Test
    public void mainPageFollowsTeamsAndSwitchChangesCurrentTeam() {
        String mobile = Accounts.register("Ada");
        MainActivity main = Accounts.login(mobile, Accounts.PASSWORD);
        // An account with no team must land on the no-team page before any team exists.
        fragment(main, NoTeamFragment.class);

        String first = Accounts.createTeam("猛虎队");
        // Creating a team through the helper does not refresh the open main page, so it is
        // reopened to reload and show the team page.
        TeamSteps.reopen(main, new Intent(main, MainActivity.class));
        TeamFragment team = fragment(main, TeamFragment.class);
        TextView name = (TextView) team.getView().findViewById(R.id.team_name);
        TestApp.waitFor(() -> name.getText().toString().equals("猛虎队"));
        assertEquals("成员(1)", ((TextView) team.getView().findViewById(R.id.team_member_count)).getText().toString());
        // The only team becomes the current one and its id is stored as the last team.
        assertEquals(first, PreferenceHelper.getInstance().getString("key_last_team"));

        assertEquals("您当前只有一只球队无法切换",
                toastAfter(() -> team.getView().findViewById(R.id.change_team).performClick()));

        String second = Accounts.createTeam("飞鹰队");
        team.getView().findViewById(R.id.change_team).performClick();
        // With two teams the switch button opens a dialog instead of the single-team toast;
        // `TeamSteps.waitFor` polls until a dialog exists.
        Dialog dialog = TeamSteps.waitFor(ShadowDialog::getLatestDialog);
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.change_team_rcv);
        // Row 0 is the current team, 猛虎队, and carries the chosen mark.
        assertTrue(TeamSteps.row(rows, 0).findViewById(R.id.chosesd_img).isShown());
        TeamSteps.row(rows, 1).performClick();
        TestApp.waitFor(() -> name.getText().toString().equals("飞鹰队"));
        // Switching both renames the page and overwrites the stored last team with the second
        // team's id.
        assertEquals(second, PreferenceHelper.getInstance().getString("key_last_team"));

        // the page's view is made anew for the same fragment
        main.getSupportFragmentManager().beginTransaction().detach(team).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(team).commitNow();
        TextView newName = (TextView) team.getView().findViewById(R.id.team_name);
        // The rebuilt view starts with an empty name until it reloads, so the test waits for any
        // text. It then checks that the text is the switched team rather than the first one.
        TestApp.waitFor(() -> !newName.getText().toString().isEmpty());
        assertEquals("飞鹰队", newName.getText().toString());
    }

    @Test
    public void createTeamAsPlayerMakesCreatorItsManager() {
        MainActivity main = Accounts.login(Accounts.register("Bea"), Accounts.PASSWORD);
        // The no-team page's create button starts the create screen, which is built from that
        // started intent.
        fragment(main, NoTeamFragment.class).getView().findViewById(R.id.create_team_btn).performClick();
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class,
                Accounts.nextStarted(main)).setup().get();
        ((EditText) create.findViewById(R.id.team_name)).setText("闪电队");
        // no role chosen: refused on the screen, nothing sent
        assertEquals("请选择角色", toastAfter(() -> create.findViewById(R.id.create_team_commit_tv).performClick()));
        // Lets any pending work run for a while, so that a request sent by the refused tap would
        // already have reached the server before the count of teams is checked.
        TeamSteps.shadowIdle(500);
        assertEquals(0, TeamSteps.ok(TeamSteps.api().myTeamList()).data.teamList.size());

        create.findViewById(R.id.team_roles_lay).performClick();
        // Picks role 2 in the role chooser and then the first position. Later checks show that
        // these give roles `{2}` and position 组织后卫.
        TeamSteps.pickRoles(2);
        create.findViewById(R.id.team_position_lay).performClick();
        TeamSteps.pickFirstPosition();
        ((EditText) create.findViewById(R.id.team_jessery_num)).setText("23");
        create.findViewById(R.id.create_team_commit_tv).performClick();
        TextView title = (TextView) create.findViewById(R.id.tv_title);
        // Success is shown on the same activity by changing its title, not by starting a new
        // screen.
        TestApp.waitFor(() -> title.getText().toString().equals("创建成功"));
        assertEquals("闪电队", ((TextView) create.findViewById(R.id.create_success_team_name)).getText().toString());
        // only the screen's own refusal was shown: the refused tap sent nothing
        assertEquals(1, ShadowToast.shownToastCount());

        Team made = TeamSteps.ok(TeamSteps.api().myTeamList()).data.teamList.get(0);
        assertEquals("闪电队", made.getName());
        TeamMember me = TeamSteps.ok(TeamSteps.api().memberList(made.getId())).data.memberList.get(0);
        // Only the creator is on the new team, so index 0 is the creator, and it is a manager even
        // though it chose only role 2.
        assertTrue(me.isManager());
        assertArrayEquals(new int[]{2}, me.getRoles());
        assertEquals("组织后卫", me.getPosition());
        assertEquals(23, me.getJerseyNum());
    }

    @Test
    public void secondAccountJoinsWithCodeAndSeesTeam() {
        String owner = Accounts.register("Cai");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("雷霆队");
        // The code is read while the owner is acting, before the second account registers and logs
        // in.
        String code = TeamSteps.code(teamId);
        MainActivity main = Accounts.login(Accounts.register("Dov"), Accounts.PASSWORD);
        fragment(main, NoTeamFragment.class).getView().findViewById(R.id.join_team_btn).performClick();
        // the user leaves the screen (to copy the code) and comes back, and turns the phone
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class, Accounts.nextStarted(main)).setup()
                .pause().stop().restart().start().resume().recreate().get();
        // After the pause, stop, restart and recreate cycle, the container must still hold exactly
        // one fragment, not a copy added on each recreation.
        assertEquals(1, ((ViewGroup) join.findViewById(R.id.join_team_fragment_container)).getChildCount());
        EditText input = (EditText) join.findViewById(R.id.code_input);
        input.setText("nope");
        // A wrong code is refused with a toast, and the user stays on the code step.
        assertEquals("验证码无效", toastAfter(() -> join.findViewById(R.id.next_step).performClick()));
        input.setText(code);
        join.findViewById(R.id.next_step).performClick();
        // A valid code moves the join screen to the info step, where roles 1 and 3 are picked
        // before committing.
        JoinTeamCommitInfoFragment info = fragment(join, JoinTeamCommitInfoFragment.class);
        info.getView().findViewById(R.id.team_roles_lay).performClick();
        TeamSteps.pickRoles(1, 3);
        info.getView().findViewById(R.id.commit).performClick();
        JoinTeamSuccessFragment done = fragment(join, JoinTeamSuccessFragment.class);
        assertEquals("雷霆队", ((TextView) done.getView().findViewById(R.id.join_success_team_name)).getText().toString());
        assertEquals("加入成功", ((TextView) join.findViewById(R.id.tv_title)).getText().toString());
        join.onBackPressed();
        // Back on the success step finishes the join screen rather than returning to an earlier
        // step.
        assertTrue(join.isFinishing());

        // The title's right button is still clickable after finishing, and the intent it starts is
        // used to reopen the main page.
        join.findViewById(R.id.title_right_layout).performClick();
        TeamSteps.reopen(main, Accounts.nextStarted(join));
        TeamFragment team = fragment(main, TeamFragment.class);
        TextView count = (TextView) team.getView().findViewById(R.id.team_member_count);
        // The member count reloads from the server and waits until it shows both members.
        TestApp.waitFor(() -> count.getText().toString().equals("成员(2)"));
        assertEquals("雷霆队", ((TextView) team.getView().findViewById(R.id.team_name)).getText().toString());
    }

    @Test
    public void memberQuitsAndMainPageFollows() {
        String owner = Accounts.register("Eli");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("旋风队");
        String code = TeamSteps.code(teamId);
        String mobile = Accounts.register("Fay");
        TeamSteps.actAs(mobile);
        // Joins through the API as Fay, using the team returned by `validateCode` and role 2, so
        // only the leaving is done through the UI.
        TeamSteps.join(TeamSteps.ok(TeamSteps.api().validateCode(code)).data.team, 2);
        MainActivity main = Accounts.login(mobile, Accounts.PASSWORD);
        TeamFragment team = fragment(main, TeamFragment.class);
        // Tab index 4 is the more tab, whose `jurisdiction` row opens the permissions and settings
        // screen.
        TeamMoreFragment more = TeamSteps.tab(team, 4, TeamMoreFragment.class);
        more.getView().findViewById(R.id.jurisdiction).performClick();
        JurisdictionAndSetActivity settings = Robolectric.buildActivity(JurisdictionAndSetActivity.class,
                Accounts.nextStarted(main)).setup().get();
        // The role row turning visible means the settings have loaded for this member, so leaving
        // before that would act on an unloaded screen.
        TestApp.waitFor(() -> settings.findViewById(R.id.my_roles_lay).getVisibility() == View.VISIBLE);
        assertEquals("退出成功", toastAfter(() -> settings.findViewById(R.id.leave_team).performClick()));
        Intent next = Accounts.nextStarted(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After leaving, the stored last team must no longer be the team just left.
        assertNotEquals(teamId, PreferenceHelper.getInstance().getString("key_last_team"));

        TeamSteps.reopen(main, next);
        fragment(main, NoTeamFragment.class);
        assertTrue(TeamSteps.ok(TeamSteps.api().myTeamList()).data.teamList.isEmpty());
    }
}
