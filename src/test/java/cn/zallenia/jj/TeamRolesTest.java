/*
 * Checks team roles and the permission codes 0 to 4 as the permission screens show them. A code
 * counts as granted when its row's image was created from the `my_jurisdiction_choose` drawable,
 * which `ticked` reads through Robolectric shadows. One test has a member read its own permissions
 * and change its own role. The other has a manager change the player role's permissions and
 * confirms that a player then holds them.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zallenia.jj.activity.JurisdictionActivity;
import cn.zallenia.jj.activity.JurisdictionAndSetActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.MyJurisdictionActivity;
import cn.zallenia.jj.activity.MyRoleActivity;
import cn.zallenia.jj.fragment.TeamFragment;
import cn.zallenia.jj.fragment.TeamMoreFragment;
import cn.zallenia.jj.mvp.network.ResponseData;

import static cn.zallenia.jj.TeamSteps.fragment;
import static cn.zallenia.jj.TeamSteps.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamRolesTest {
    /**
     * The array index is the permission code: index 0 is the delete-member row and index 4 the
     * add-or-remove-tag row, so the order must not change.
     */
    private static final int[] ROWS = {R.id.delete_member_img, R.id.upload_local_video_img,
            R.id.import_reee_video_img, R.id.add_tag_img, R.id.add_remove_tag_img};

    /** The permission codes (0-4) whose row shows the tick. */
    private static List<Integer> ticked(Activity screen) {
        List<Integer> codes = new ArrayList<>();
        for (int code = 0; code < ROWS.length; code++) {
            // A row with no drawable, or with a different drawable resource, counts as not ticked.
            Drawable d = ((ImageView) screen.findViewById(ROWS[code])).getDrawable();
            if (d != null && shadowOf(d).getCreatedFromResId() == R.drawable.my_jurisdiction_choose) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** Logs in and opens 权限及设置 from the team page's 更多 tab. */
    private static JurisdictionAndSetActivity settings(String mobile) {
        MainActivity main = Accounts.login(mobile, Accounts.PASSWORD);
        TeamFragment team = fragment(main, TeamFragment.class);
        TeamSteps.tab(team, 4, TeamMoreFragment.class).getView().findViewById(R.id.jurisdiction).performClick();
        return Robolectric.buildActivity(JurisdictionAndSetActivity.class, Accounts.nextStarted(main)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void memberSeesOwnPermissionsAndChangesOwnRole() {
        TeamSteps.actAs(Accounts.register("Ned"));
        String teamId = Accounts.createTeam("山猫队");
        String mobile = TeamSteps.member(teamId, "Oli", 2);
        JurisdictionAndSetActivity settings = settings(mobile);
        // A role 2 member reads as 球员. Being no manager, it gets no manager settings row.
        TestApp.waitFor(() -> text(settings, R.id.roles_in_team).equals("球员"));
        assertEquals(View.GONE, settings.findViewById(R.id.manager_set).getVisibility());

        settings.findViewById(R.id.my_jurisdiction).performClick();
        MyJurisdictionActivity mine = Robolectric.buildActivity(MyJurisdictionActivity.class,
                Accounts.nextStarted(settings)).setup().get();
        TestApp.waitFor(() -> !ticked(mine).isEmpty());
        // By default a player holds only permission 3.
        assertEquals(Arrays.asList(3), ticked(mine));

        settings.findViewById(R.id.my_roles_lay).performClick();
        MyRoleActivity role = Robolectric.buildActivity(MyRoleActivity.class, Accounts.nextStarted(settings)).setup().get();
        // The role screen loads with the defaults that `TeamSteps.member` gave this member: 中锋 and
        // number 7.
        TestApp.waitFor(() -> text(role, R.id.team_position).equals("中锋"));
        assertEquals("球员", text(role, R.id.team_roles));
        assertEquals("7", text(role, R.id.team_jessery_num));
        assertEquals(View.VISIBLE, role.findViewById(R.id.team_jessery_num_lay).getVisibility());
        role.findViewById(R.id.team_roles_lay).performClick();
        // Picking role 1 adds it to the existing role 2, so the saved roles are `{1, 2}`, and the
        // position is kept.
        TeamSteps.pickRoles(1);
        ((EditText) role.findViewById(R.id.team_jessery_num)).setText("10");
        assertEquals("修改成功", toastAfter(() -> role.findViewById(R.id.title_right_layout).performClick()));
        // Saving with success finishes the role screen.
        assertTrue(role.isFinishing());
        ResponseData now = TeamSteps.ok(TeamSteps.api().myRoles(teamId)).data;
        assertArrayEquals(new int[]{1, 2}, now.roles);
        assertEquals("中锋", now.position);
        assertEquals(10, now.jerseyNum);
    }

    @Test
    public void managerSetsRolePermissionsThatItsMembersThenHave() {
        String owner = Accounts.register("Pia");
        TeamSteps.actAs(owner);
        String teamId = Accounts.createTeam("鲨鱼队");
        String player = TeamSteps.member(teamId, "Quin", 2);
        JurisdictionAndSetActivity settings = settings(owner);
        View playerRow = settings.findViewById(R.id.member_jurisdiction);
        // The player-permissions row appears only once the settings have loaded for a manager.
        TestApp.waitFor(() -> playerRow.getVisibility() == View.VISIBLE);
        playerRow.performClick();
        JurisdictionActivity screen = Robolectric.buildActivity(JurisdictionActivity.class,
                Accounts.nextStarted(settings)).setup().get();
        assertEquals("球员权限", text(screen, R.id.tv_title));
        TestApp.waitFor(() -> !ticked(screen).isEmpty());
        assertEquals(Arrays.asList(3), ticked(screen));
        screen.findViewById(R.id.upload_local_video).performClick();
        screen.findViewById(R.id.add_tag).performClick();
        // Taps toggle codes: from `[3]`, tapping upload adds 1, giving `[1, 3]`, and tapping
        // add-tag removes 3, leaving `[1]`.
        assertEquals(Arrays.asList(1), ticked(screen));
        assertEquals("修改成功", toastAfter(() -> screen.findViewById(R.id.title_right_layout).performClick()));

        TeamSteps.actAs(player);
        // Built with no intent while acting as the player, the screen shows the player's own
        // permissions, which are now `[1]`.
        MyJurisdictionActivity mine = Robolectric.buildActivity(MyJurisdictionActivity.class).setup().get();
        TestApp.waitFor(() -> !ticked(mine).isEmpty());
        assertEquals(Arrays.asList(1), ticked(mine));
    }
}
