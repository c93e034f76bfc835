/*
 * Robolectric tests of a team's stadium list. In the first test a coach creates a team and opens
 * the list from the team tab. The coach applies for a stadium, passing the empty-content, length
 * and captcha checks, and then sees the stadium go from not added, to under review, to added once
 * the test server approves it. In the second test a plain member gets a refusal dialog instead.
 * The static helpers log in, rebuild the main screen until the new team id is stored under
 * "key_last_team", wait for list rows and read text views; row and text are package-visible so
 * other tests can share them. Every step waits for the expected screen state before acting on it.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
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

import java.lang.reflect.Field;

import cn.zallenia.jj.activity.ApplyReeeParkActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.ReeeParkActivity;
import cn.zallenia.jj.model.request.JoinTeamRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.widget.VerifyCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StadiumParkTest {

    /** A coach's new team: the coach logs in, creates it, and the main screen opens on it. */
    static MainActivity mainOfNewTeam(String mobile) {
        // Login must come first, because createTeam runs as the logged-in user; the id it returns
        // is what reopenMain waits for.
        Accounts.login(mobile, Accounts.PASSWORD);
        return reopenMain(Accounts.createTeam("Lions"));
    }

    private static MainActivity reopenMain(String teamId) {
        // A fresh main screen is built after the team exists, and the wait ends only when the
        // stored last team equals the new id, so callers get a screen already on that team.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> teamId.equals(PreferenceHelper.getInstance().getString("key_last_team")));
        return main;
    }

    /** The i-th row of a list once it is shown. */
    static View row(Activity activity, int i) {
        // The holder stays null until the adapter has bound and laid out position i, so the wait
        // polls for it; the lookup is repeated afterwards because the lambda cannot hand back its
        // result.
        TestApp.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(i) != null);
        return ((RecyclerView) activity.findViewById(R.id.rcv)).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Team tab → "更多" page → "Reee球场". */
    private static ActivityController<ReeeParkActivity> openStadiums(MainActivity main) {
        // Index 4 selects the fifth tab; the reee_park entry is waited for separately because it
        // appears only after that page is built.
        TestApp.waitFor(() -> main.findViewById(R.id.team_tablayout) != null);
        ((TabLayout) main.findViewById(R.id.team_tablayout)).getTabAt(4).select();
        TestApp.waitFor(() -> main.findViewById(R.id.reee_park) != null);
        main.findViewById(R.id.reee_park).performClick();
        // A click only records the intent, so the test builds the next screen itself from it after
        // checking its target; the controller is returned so callers can pause and resume the
        // list.
        Intent next = Accounts.nextStarted(main);
        assertEquals(ReeeParkActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ReeeParkActivity.class, next).setup();
    }

    private static String dialogMessage() {
        // Reads tip_msg inside the latest dialog's decor view, so only dialogs whose layout
        // carries that id can be read.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip_msg);
    }

    private static void waitForToast(String text) {
        // Polls until the most recent toast carries exactly this text; earlier toasts are not
        // searched.
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void managerAppliesForStadiumThenSeesItUnderReviewAndAdded() throws Exception {
        String coach = Accounts.register("Coach");
        MainActivity main = mainOfNewTeam(coach);
        // Read once mainOfNewTeam has already waited for it; the id is needed later to approve the
        // application on the server.
        String teamId = PreferenceHelper.getInstance().getString("key_last_team");
        ActivityController<ReeeParkActivity> controller = openStadiums(main);
        ReeeParkActivity parks = controller.get();
        // A new team has no stadiums yet, so the empty-state text is shown.
        TestApp.waitFor(() -> parks.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
        assertEquals("此球队暂未添加Reee球场\n请点击+号添加", text(parks.findViewById(android.R.id.content), R.id.no_data_tv));

        // The plus opens the stadiums to choose from, and every row starts as not added.
        parks.findViewById(R.id.add_reee_park).performClick();
        View first = row(parks, 0);
        assertEquals("城南体育中心", text(first, R.id.name_park));
        assertEquals("未添加", text(first, R.id.status_park));
        assertEquals("未添加", text(row(parks, 1), R.id.status_park));
        first.performClick();
        Intent next = Accounts.nextStarted(parks);
        // Tapping the first row starts the application screen with that stadium's id, "s1", in the
        // intent.
        assertEquals("s1", next.getStringExtra("statium_id"));
        ApplyReeeParkActivity apply = Robolectric.buildActivity(ApplyReeeParkActivity.class, next).setup().get();

        EditText content = (EditText) apply.findViewById(R.id.apply_content_edit);
        EditText captcha = (EditText) apply.findViewById(R.id.verify_code_input);
        // Whitespace-only text counts as empty and is refused with a toast.
        content.setText("   ");
        apply.findViewById(R.id.next_step).performClick();
        waitForToast("申请信息不能为空");

        // A new char[100] holds 100 NUL chars that are replaced by 'a'. With the cursor at the end
        // one more character is refused, so the length stays 100 and the remaining count reads 0.
        content.setText(new String(new char[100]).replace('\0', 'a'));
        content.setSelection(100);
        content.append("b");
        assertEquals(100, content.length());
        assertEquals("0", text(apply.findViewById(android.R.id.content), R.id.input_max_num));
        content.setText("我们每周六晚上在这里踢球");
        // a new code, asked for before the code has been drawn
        apply.findViewById(R.id.change_code).performClick();
        // The current code is private to VerifyCode, so reflection reads the field "code" after
        // change_code has replaced it; appending "1" to it makes a wrong answer.
        Field code = VerifyCode.class.getDeclaredField("code");
        code.setAccessible(true);
        String shown = (String) code.get(apply.findViewById(R.id.verify_code_view));
        captcha.setText(shown + "1");
        apply.findViewById(R.id.next_step).performClick();
        waitForToast("验证码有误，请重新输入");

        // The exact code passes; the first button of the confirmation dialog then finishes the
        // application screen.
        captcha.setText(shown);
        apply.findViewById(R.id.next_step).performClick();
        assertEquals("申请已提交，请等待球场管理员审核", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_frist).performClick();
        assertTrue(apply.isFinishing());

        // The list shows the new status only after the controller is paused and resumed; from then
        // on, tapping the row just toasts instead of opening the form again.
        controller.pause().resume();
        TestApp.waitFor(() -> "审核中".equals(text(row(parks, 0), R.id.status_park)));
        row(parks, 0).performClick();
        waitForToast("您提交的申请正在审核中，请耐心等待。");

        // The server approves the application for this team and stadium; back leaves the choice
        // page for the team's own list, which is now non-empty and shows the stadium as added.
        TestApp.server.decideApplication(teamId, "s1", true);
        parks.onBackPressed();
        TestApp.waitFor(() -> parks.findViewById(R.id.add_reee_park) != null
                && parks.findViewById(R.id.no_data_tv).getVisibility() == View.GONE);
        assertEquals("城南体育中心", text(row(parks, 0), R.id.name_park));
        assertEquals("已添加", text(row(parks, 0), R.id.status_park));
    }

    @Test
    public void memberIsRefusedTheStadiumList() {
        // Two users are registered; the coach creates the team and the member then logs in and
        // joins it.
        String coach = Accounts.register("Coach");
        String member = Accounts.register("Member");
        Accounts.login(coach, Accounts.PASSWORD);
        String teamId = Accounts.createTeam("Lions");
        Accounts.login(member, Accounts.PASSWORD);
        // Joins with role 2, a position and shirt number 9; ret 1 is the success code these tests
        // expect.
        assertEquals(1, AppModule.getInstance().getHttps().joinTeam(
                Accounts.json(new JoinTeamRequest(teamId, new Integer[]{2}, "前锋", 9))).header.ret);
        // reopenMain waits until the coach's team is also the member's current team.
        ReeeParkActivity parks = openStadiums(reopenMain(teamId)).get();
        TestApp.waitFor(() -> parks.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);

        // For a member the plus shows a refusal dialog rather than the choice page; after it is
        // dismissed, no fragment has been pushed and the plus is still shown.
        parks.findViewById(R.id.add_reee_park).performClick();
        assertEquals("您暂无球场添加权限，请联系球队创建者添加。", dialogMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_frist).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, parks.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(parks.findViewById(R.id.add_reee_park).isShown());
    }
}
