/*
 * Hub screen for the current team's permissions and settings. On every resume it asks
 * ManagerCheckPresenter whether the user manages the team stored under "key_last_team", and the
 * answer switches between the manager rows (manager settings and the coach, statistician and
 * player permission editors) and the member rows (own roles and own permissions). The permission
 * editors open JurisdictionActivity with role 1, 3 or 2. Leaving the team goes through
 * QuitTeamPresenter and, on success, clears the stored team and returns to the main screen. Both
 * presenters are resumed right before their request and paused when its result arrives or in
 * onStop.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.LeaveTeamResponse;
import cn.zallenia.jj.event.ManagerResponse;
import cn.zallenia.jj.g.presentation.ManagerCheckView;
import cn.zallenia.jj.g.presentation.QuitTeamView;
import cn.zallenia.jj.presenter.ManagerCheckPresenter;
import cn.zallenia.jj.presenter.QuitTeamPresenter;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

public class JurisdictionAndSetActivity extends BaseActivity implements View.OnClickListener, ManagerCheckView, QuitTeamView {

    private View myRolesLayout;
    private View myJurisdictionView;
    private TextView rolesText;
    private View managerSetView;
    private ManagerCheckPresenter rolesPresenter;
    private QuitTeamPresenter leaveTeamPresenter;

    private View coachJurisdictionView;
    private View technicalStatisticianView;
    private View memberJurisdictionView;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("权限及设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction_and_set);

        // Both presenters are only created here; the manager check is resumed in onResume and the
        // quit presenter when leave_team is tapped.
        rolesPresenter = new ManagerCheckPresenter(this);
        leaveTeamPresenter = new QuitTeamPresenter(this);

        myRolesLayout = findViewById(R.id.my_roles_lay);
        rolesText = (TextView) findViewById(R.id.roles_in_team);
        myJurisdictionView = findViewById(R.id.my_jurisdiction);
        managerSetView = findViewById(R.id.manager_set);

        coachJurisdictionView = findViewById(R.id.coach_jurisdiction);
        technicalStatisticianView = findViewById(R.id.technical_statistician_jurisdiction);
        memberJurisdictionView = findViewById(R.id.member_jurisdiction);

        // The leave_team row is never hidden by showManagerViews, so both managers and members can
        // leave.
        findViewById(R.id.leave_team).setOnClickListener(this);
        myRolesLayout.setOnClickListener(this);
        myJurisdictionView.setOnClickListener(this);
        managerSetView.setOnClickListener(this);

        coachJurisdictionView.setOnClickListener(this);
        technicalStatisticianView.setOnClickListener(this);
        memberJurisdictionView.setOnClickListener(this);
    }

    /**
     * The two groups are exact opposites: with show true the member rows are GONE and the manager
     * rows VISIBLE, and with show false it is the reverse.
     */
    private void showManagerViews(boolean show) {
        if (show) {
            myRolesLayout.setVisibility(View.GONE);
            myJurisdictionView.setVisibility(View.GONE);
            managerSetView.setVisibility(View.VISIBLE);

            coachJurisdictionView.setVisibility(View.VISIBLE);
            technicalStatisticianView.setVisibility(View.VISIBLE);
            memberJurisdictionView.setVisibility(View.VISIBLE);
        }else {
            myRolesLayout.setVisibility(View.VISIBLE);
            myJurisdictionView.setVisibility(View.VISIBLE);
            managerSetView.setVisibility(View.GONE);

            coachJurisdictionView.setVisibility(View.GONE);
            technicalStatisticianView.setVisibility(View.GONE);
            memberJurisdictionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the layout and role text are refreshed after
        // visiting any of the screens opened below.
        rolesPresenter.onResume();
        rolesPresenter.checkCurrentTeamManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_roles_lay:
                Intent intent = new Intent(this, MyRoleActivity.class);
                // Passes the role text last filled by formatRoles; the row is only visible for
                // non-managers, the case in which that text is set.
                intent.putExtra("role_text", rolesText.getText());
                startActivity(intent);
                break;
            case R.id.my_jurisdiction:
                startActivity(new Intent(this, MyJurisdictionActivity.class));
                break;
            case R.id.manager_set:
                startActivity(new Intent(this, ManagerSetActivity.class));
                break;

            case R.id.coach_jurisdiction:
                Intent coachIntent = new Intent(this, JurisdictionActivity.class);
                // The role values 1, 3 and 2 must match the values JurisdictionActivity checks to
                // choose its title.
                coachIntent.putExtra("role", 1);
                startActivity(coachIntent);
                break;
            case R.id.technical_statistician_jurisdiction:
                Intent statisticianIntent = new Intent(this, JurisdictionActivity.class);
                statisticianIntent.putExtra("role", 3);
                startActivity(statisticianIntent);
                break;
            case R.id.member_jurisdiction:
                Intent memberIntent = new Intent(this, JurisdictionActivity.class);
                memberIntent.putExtra("role", 2);
                startActivity(memberIntent);
                break;

            case R.id.leave_team:
                // Resumed on each tap and paused in deliverResult(LeaveTeamResponse) whatever the
                // outcome.
                leaveTeamPresenter.onResume();
                leaveTeamPresenter.quitTeam();
                break;
        }
    }

    @Override
    public String getTeamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    @Override
    public void deliverResult(LeaveTeamResponse response) {
        if (response.code == 1) {
            ToastUtil.show(this, "退出成功");
            // Removing the stored team id before leaving means later reads of "key_last_team" find
            // no team.
            PreferenceHelper.getInstance().remove("key_last_team");
            IntentHelper.startMainActivity(this);
        }else {
            ToastUtil.show(this, response.message);
        }
        leaveTeamPresenter.onPause();
    }

    @Override
    public void deliverResult(ManagerResponse response) {
        if (response.code == 1) {
            // The manager flag alone chooses the layout, and the role list is only formatted for
            // non-managers because only they see the roles row.
            boolean isManager = response.data.manager;
            showManagerViews(isManager);

            if (!isManager) {
                rolesText.setText(formatRoles(response.data.roles));
            }

        }else {
            ToastUtil.show(this, response.message);
        }
        // Paused after every result, so the next check needs the onResume call to resume it again.
        rolesPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        rolesPresenter.onPause();
        leaveTeamPresenter.onPause();
    }

    /**
     * Builds each known role as a "/"-prefixed segment and then drops the leading slash. For
     * example, [1, 3] gives "/教练/技术统计" and then "教练/技术统计". Codes other than 1, 2 and 3 are
     * skipped, so an empty array or one with only unknown codes yields an empty string.
     */
    private String formatRoles(int[] data){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 1) {
                sb.append("/教练");
            }else if (data[i] == 2) {
                sb.append("/球员");
            }else if (data[i] == 3) {
                sb.append("/技术统计");
            }
        }

        String result = sb.toString();
        // Only the first separator is removed; the ones between roles stay.
        if (result.startsWith("/")) {
            result = result.substring(1);
        }

        return result;
    }
}
