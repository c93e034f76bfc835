/*
 * Hosts VerificationCodeFragment inside the layout's fragment container, under a title bar whose
 * back button closes the screen.
 */
package cn.zallenia.jj.activity;

import android.os.Bundle;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.fragment.VerificationCodeFragment;

/**
 * 球队验证码页面
 */
public class TeamVerifyCodeActivity extends BaseActivity {

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("球队验证码");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamVerifyCodeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_verify_code);

        VerificationCodeFragment fragment =
                VerificationCodeFragment.newInstance("","");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment).commit();
    }
}
