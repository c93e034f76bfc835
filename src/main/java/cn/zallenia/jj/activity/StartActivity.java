/*
 * Splash screen that fills in the two name labels and, after a 10 ms delay posted to the main
 * thread, chooses the next screen. A stored token leads to the main screen, a set "not_first" flag
 * leads to login, and anything else leads to the welcome screen. The splash finishes itself on
 * each route.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.PreferenceHelper;

public class StartActivity extends BaseActivity {

    @Override
    protected void initTitleViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        TextView companyNameText = (TextView) findViewById(R.id.company_name);
        TextView englishNameText = (TextView) findViewById(R.id.english_name);
        companyNameText.setText(getString(R.string.company_name));
        englishNameText.setText(R.string.company_name_English);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TokenManager.hasToken()) {
                    IntentHelper.startMainActivity(StartActivity.this);
                    // Only the route to the main screen uses the slide animation.
                    StartActivity.this.overridePendingTransition(R.anim.flipper_left_in, R.anim.flipper_left_out);
                    StartActivity.this.finish();

                } else if (PreferenceHelper.getInstance().getBoolean("not_first")) {
                    IntentHelper.startLoginActivity(StartActivity.this, null);
                    StartActivity.this.finish();
                } else {
                    startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
                    StartActivity.this.finish();
                }
            }
        }, 10);
    }

}
