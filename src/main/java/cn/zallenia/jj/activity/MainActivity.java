/*
 * Main screen: a two-page ViewPager (team page and personal page) is kept in step with a bottom
 * RadioGroup, and an "add" button opens a full-screen dialog of actions. On creation three
 * presenters start requests: the team list, the user info and a version check. Each presenter is
 * resumed just before its request and paused again in the matching deliverResult. The team-list
 * result decides which pager adapter is built and whether the dialog's upload action is allowed.
 * It also keeps the stored "key_last_team" id pointing at a team that is in the returned list.
 */
package cn.zallenia.jj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zallenia.jj.R;
import cn.zallenia.jj.adapter.MainPagerAdapter;
import cn.zallenia.jj.event.TeamListEvent;
import cn.zallenia.jj.event.UserEvent;
import cn.zallenia.jj.event.VersionEvent;
import cn.zallenia.jj.g.presentation.VersionView;
import cn.zallenia.jj.g.presentation.UserInfoView;
import cn.zallenia.jj.g.presentation.MyTeamListView;
import cn.zallenia.jj.model.Team;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.presenter.MyTeamListPresenter;
import cn.zallenia.jj.presenter.UserInfoPresenter;
import cn.zallenia.jj.presenter.VersionPresenter;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.AppUpdater;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.PreferenceHelper;
import cn.zallenia.jj.util.ToastUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, UserInfoView, MyTeamListView, VersionView {

    private View addTabView;
    private RadioGroup tabGroup;
    private RadioButton teamTabButton, meTabButton;
    private ViewPager viewPager;

    private MainPagerAdapter teamPagerAdapter;
    private Dialog addDialog;
    /**
     * Set only by showTeams, so it stays false until the first successful team list arrives; the
     * upload action in onClick is refused while it is false.
     */
    boolean hasTeam;

    private MyTeamListPresenter teamPresenter;
    private UserInfoPresenter userPresenter;
    private VersionPresenter versionPresenter;

    @Override
    protected void initTitleViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        teamTabButton = (RadioButton) findViewById(R.id.main_tab_team);
        meTabButton = (RadioButton) findViewById(R.id.main_tab_me);
        teamTabButton.setOnClickListener(this);
        meTabButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        viewPager.addOnPageChangeListener(this);

        addTabView = findViewById(R.id.main_tab_add);
        addTabView.setOnClickListener(this);

        teamPresenter = new MyTeamListPresenter(this);
        // The resume/load pair is repeated for every presenter below; the matching onPause happens
        // in each deliverResult once that answer has been handled.
        teamPresenter.onResume();
        teamPresenter.loadMyTeams();

        userPresenter = new UserInfoPresenter(this);
        userPresenter.onResume();
        userPresenter.loadUserInfo();
        // Both flags are reset to false on every launch; "chackversion" is set back to true only
        // by a successful result in deliverResult(VersionEvent).
        PreferenceHelper.getInstance().putBoolean("chackversion", false);
        PreferenceHelper.getInstance().putBoolean("apkdowning",false);
        versionPresenter = new VersionPresenter(this);
        versionPresenter.onResume();
        // The installed app's version name and code are sent, so the check compares against what
        // is running now.
        versionPresenter.checkVersion(DisplayUtils.getVersionName(getApplicationContext()),
                DisplayUtils.getVersionCode(getApplicationContext()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the team list on every new intent, which rebuilds the pager adapter through
        // deliverResult and showTeams; the presenter is created here if onCreate has not set it.
        if (teamPresenter == null) {
            teamPresenter = new MyTeamListPresenter(this);
        }
        teamPresenter.onResume();
        teamPresenter.loadMyTeams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start and page start, paired with the end calls in onPause under the
        // same page name.
        com.umeng.analytics.MobclickAgent.onResume(this);
        com.umeng.analytics.MobclickAgent.onPageStart("主界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd("主界面");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both tabs' top icons are swapped on every change. setBounds is required because
        // setCompoundDrawables draws with the drawable's own bounds, which would otherwise be
        // empty.
        if (checkedId == R.id.main_tab_team) {
            Drawable teamTabIcon = getResources().getDrawable(R.drawable.team_tab_choosed);
            teamTabIcon.setBounds(0, 0, teamTabIcon.getMinimumWidth(), teamTabIcon.getMinimumHeight());
            teamTabButton.setCompoundDrawables(null, teamTabIcon, null, null);

            Drawable meTabIcon = getResources().getDrawable(R.drawable.mine_tab_unhcoosed);
            meTabIcon.setBounds(0, 0, meTabIcon.getMinimumWidth(), meTabIcon.getMinimumHeight());
            meTabButton.setCompoundDrawables(null, meTabIcon, null, null);
        } else if (checkedId == R.id.main_tab_me) {
            Drawable teamTabIcon = getResources().getDrawable(R.drawable.team_tab_unchoosed);
            teamTabIcon.setBounds(0, 0, teamTabIcon.getMinimumWidth(), teamTabIcon.getMinimumHeight());
            teamTabButton.setCompoundDrawables(null, teamTabIcon, null, null);

            Drawable meTabIcon = getResources().getDrawable(R.drawable.mine_tab_choosed);
            meTabIcon.setBounds(0, 0, meTabIcon.getMinimumWidth(), meTabIcon.getMinimumHeight());
            meTabButton.setCompoundDrawables(null, meTabIcon, null, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping checks the matching radio button, which fires onCheckedChanged to swap the
        // icons; tab clicks go the other way through setCurrentItem, so pager and tabs stay
        // aligned. Positions other than 0 and 1 are ignored.
        switch (position) {

            case 0:
                tabGroup.check(R.id.main_tab_team);
                break;
            case 1:
                tabGroup.check(R.id.main_tab_me);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Handles both the main tab views and the buttons inside the add dialog, since
        // showAddDialog registers this activity as their listener.
        switch (view.getId()) {

            case R.id.main_tab_team:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_tab_add:
                showAddDialog();
                break;
            case R.id.main_tab_me:
                viewPager.setCurrentItem(1);
                break;
            case R.id.upload_video:
                // Upload is opened only after showTeams has seen at least one team; otherwise a
                // toast asks the user to join a team first.
                if (hasTeam) {
                    startActivity(new Intent(this, UpLoadVideoActivity.class));
                } else {
                    ToastUtil.show(this, "请先加入球队");
                }

                break;
            case R.id.create_team:
                startActivity(new Intent(this, CreateTeamActivity.class));
                break;
            case R.id.join_team:
                startActivity(new Intent(this, JoinTeamActivity.class));
                break;
            case R.id.main_tab_add_close:
                // The dialog is only cancelled, not released, so showAddDialog can show the same
                // instance again.
                if (addDialog != null && addDialog.isShowing()) {
                    addDialog.cancel();
                }
                break;
            case R.id.import_reee_video:
                startActivity(new Intent(this, ImportReeeVideoActivity.class));
                break;
        }
    }

    @Override
    public void deliverResult(TeamListEvent event) {
        // Code 1 means success. On failure only the message is shown, and the pager keeps whatever
        // adapter it had, which is none on the first load.
        if (event.code == 1) {
            showTeams(event.data.teamList);
        } else {
            ToastUtil.show(this, event.message);
        }
        teamPresenter.onPause();
    }

    private void showTeams(ArrayList<Team> teams) {
        // A null or empty list gives hasTeam false and an adapter built with false.
        if (teams != null && teams.size() > 0) {
            hasTeam = true;
            // The stored last-team id is validated against the list. With teams [A, B]: nothing
            // stored stores A's id; a stored "B" is kept; a stored "C" is not found and is
            // replaced by A's id.
            String lastTeamId = PreferenceHelper.getInstance().getString("key_last_team");
            if (TextUtils.isEmpty(lastTeamId)) {
                lastTeamId = teams.get(0).getId();
                PreferenceHelper.getInstance().putString("key_last_team", lastTeamId);
                teamPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), true);
            } else {
                // This local flag shadows the field and only records whether the stored id occurs
                // in the list; the field was already set to true above.
                boolean hasTeam = false;
                for (int i = 0; i < teams.size(); i++) {
                    if (teams.get(i).getId().equals(lastTeamId)) {
                        hasTeam = true;
                    }
                }
                if (!hasTeam) {
                    lastTeamId = teams.get(0).getId();
                    PreferenceHelper.getInstance().putString("key_last_team", lastTeamId);
                }
                teamPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), true);
            }
        } else {
            hasTeam = false;
            teamPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), false);
        }
        // A new adapter replaces the previous one on every call.
        viewPager.setAdapter(teamPagerAdapter);
    }

    @Override
    public void deliverResult(UserEvent event) {
        // The user is saved only when the code is 1 and data is non-null; a failure shows no
        // toast, unlike the other two results.
        if (event.code == 1) {
            User user = event.data;
            if (user != null) {
                UserStore.saveUser(user);
            }
        }
        userPresenter.onPause();
    }

    @Override
    public void deliverResult(VersionEvent event) {
        // On success the returned version goes to AppUpdater and "chackversion" is recorded as
        // true.
        if (event.code == 1) {

            AppUpdater updater = new AppUpdater();
            updater.checkUpdate(this, event.version, null);
            PreferenceHelper.getInstance().putBoolean("chackversion", true);
        } else {
            ToastUtil.show(this, event.message);
        }
        versionPresenter.onPause();
    }

    private void showAddDialog() {
        // Built once and reused. The close button, the background layout, the back key and touches
        // outside all cancel it.
        if (addDialog == null) {
            addDialog = new Dialog(this, R.style.FullScreenDialog);
            addDialog.setCancelable(true);
            addDialog.setCanceledOnTouchOutside(true);
            addDialog.setContentView(R.layout.dlg_main_add);
            addDialog.findViewById(R.id.upload_video).setOnClickListener(this);
            addDialog.findViewById(R.id.create_team).setOnClickListener(this);
            addDialog.findViewById(R.id.join_team).setOnClickListener(this);
            addDialog.findViewById(R.id.import_reee_video).setOnClickListener(this);
            addDialog.findViewById(R.id.main_tab_add_close).setOnClickListener(this);
            addDialog.findViewById(R.id.bg_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDialog.cancel();
                }
            });
        }
        // Guards against calling show on a dialog that is already showing.
        if (!addDialog.isShowing()) {
            addDialog.show();
        }
    }
}
