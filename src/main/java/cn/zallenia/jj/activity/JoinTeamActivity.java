package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.ValidateCodeEvent;
import cn.zallenia.jj.fragment.JoinTeamCommitInfoFragment;
import cn.zallenia.jj.fragment.JoinTeamSuccessFragment;
import cn.zallenia.jj.fragment.JoinTeamVerifyFragment;
import cn.zallenia.jj.g.presentation.ValidateTeamCodeView;
import cn.zallenia.jj.presenter.ValidateCodePresenter2;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.ToastUtil;

/**
 * The flow runs through three fragments: code entry, then completing team info, then success. Only
 * the info step goes on the back stack, until success.
 */
public class JoinTeamActivity extends BaseActivity implements JoinTeamCommitInfoFragment.OnTeamNameListener
        , JoinTeamVerifyFragment.OnCodeSubmitListener, ValidateTeamCodeView {

    private FragmentManager fragmentManager;
    private ValidateCodePresenter2 validateCodePresenter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // The right title button leaves for the main screen from any step.
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startMainActivity(JoinTeamActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join_team);
        fragmentManager = getSupportFragmentManager();

        //添加验证码输入的页面
        JoinTeamVerifyFragment fragment = JoinTeamVerifyFragment.newInstance("", "");
        // The code-entry fragment is added without the back stack, so Back on it leaves the
        // activity. A re-created activity gets its pages back from the saved state.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.join_team_fragment_container, fragment)
                    .commit();
        }

        // The presenter is resumed here and in onStart, and paused in onStop.
        validateCodePresenter = new ValidateCodePresenter2(this);//当验证成功后，跳到完善信息页面
        validateCodePresenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        validateCodePresenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        validateCodePresenter.onPause();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCodeSubmit(String code) {
        validateCodePresenter.validateCode(code);
    }

    @Override
    public void deliverResult(ValidateCodeEvent event) {
        if (event.code == 1) {
            JoinTeamCommitInfoFragment fragment = JoinTeamCommitInfoFragment.newInstance(event.data.team, "");
            // Added to the back stack so popBackStack from the title returns to code entry.
            fragmentManager.beginTransaction().replace(R.id.join_team_fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            ToastUtil.showToast(JoinTeamActivity.this, event.message);
        }
    }


    @Override
    public void onTeamSelected(String name) {
        JoinTeamSuccessFragment fragment = JoinTeamSuccessFragment.newInstance(name);
        // The info step leaves the back stack and the success page replaces it without an entry,
        // so Back on the success page leaves the activity.
        fragmentManager.popBackStack();
        fragmentManager.beginTransaction().replace(R.id.join_team_fragment_container, fragment).commit();
    }

    /**
     * 通知activity更新
     */
    public void updateTitle(Fragment fragment) {
        if (fragment instanceof JoinTeamVerifyFragment) {
            titleText.setText("球队验证码");
            titleLeftLayout.setVisibility(View.GONE);
        } else if (fragment instanceof JoinTeamCommitInfoFragment) {
            titleText.setText("完善信息");
            titleLeftLayout.setVisibility(View.VISIBLE);
            titleLeftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.popBackStack();
                }
            });
        } else if (fragment instanceof JoinTeamSuccessFragment) {
            titleText.setText("加入成功");
            titleLeftLayout.setVisibility(View.GONE);

        }
    }


}
