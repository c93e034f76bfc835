/*
 * Login screen that ends any earlier session as soon as it is created, clearing the stored token
 * and user and releasing the cache and upload managers. LoginPresenter pulls the account and
 * password through the getters and delivers its outcome to deliverResult. On success the token is
 * saved with the user id and MainActivity opens in place of this screen. Unlike the other screens,
 * the presenter is resumed and paused with the activity's own onResume and onPause.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zallenia.jj.R;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.event.LoginEvent;
import cn.zallenia.jj.g.presentation.PasswordView;
import cn.zallenia.jj.presenter.LoginPresenter;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PasswordView {

    private EditText phoneInput;
    private EditText passwordInput;
    private View registerButton;
    private View forgetPasswordButton;
    private View loginButton;

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both are cleared on every creation, so reaching this screen always logs out, even when a
        // valid session existed.
        TokenManager.clearToken();
        UserStore.clearUser();

        phoneInput = (EditText) findViewById(R.id.login_phone_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        registerButton = findViewById(R.id.register_btn);
        forgetPasswordButton = findViewById(R.id.forget_password_btn);
        loginButton = findViewById(R.id.login_btn);

        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        loginPresenter = new LoginPresenter(this);

        // Releasing the cache and upload managers here stops work from the earlier session from
        // carrying over to the next login.
        CacheManager.getInstance().release();
        UploadTaskManager.getInstance().release();
    }

    /**
     * Left empty without calling super, so none of BaseActivity's title setup runs for this
     * screen.
     */
    @Override
    protected void initTitleViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loginPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loginPresenter.onPause();
    }

    @Override
    public String getAccount() {
        // Both inputs are trimmed, so leading and trailing spaces are never sent, including in the
        // password.
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void deliverResult(LoginEvent response) {
        if (response.code == 1) {
            // The access token, refresh token, expiry and user id are stored in one call, before
            // MainActivity starts.
            TokenManager.saveTokenWithUser(response.data.token, response.data.refreshToken,
                    response.data.expires_in, response.data.id);
            ToastUtil.show(this,"登录成功");

            startActivity(new Intent(this, MainActivity.class));
            // Finishing this screen means Back from MainActivity does not return to login.
            finish();

        }else {
            ToastUtil.show(this, response.message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // The click only starts the request; the presenter reads the inputs through
                // getAccount and getPassword.
                loginPresenter.login();
                break;
            case R.id.forget_password_btn:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
