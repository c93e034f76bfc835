/*
 * Runs sign-up as a chain of fragments in one container: mobile number, verification code,
 * password, then profile details. Each fragment reports its input through a listener. The activity
 * stores that input in one RegisterRequest and then either calls a presenter or swaps in the next
 * fragment. Presenter results arrive in the deliverResult overloads, which move the chain forward
 * or show the error message. After a successful sign-up it logs in, saves the tokens and opens the
 * main screen. All four presenters follow the activity's resume and pause, and each is resumed
 * again right before its request.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.LoginEvent;
import cn.zallenia.jj.event.PasswordEvent;
import cn.zallenia.jj.event.RegisterEvent;
import cn.zallenia.jj.event.SendCodeResponse;
import cn.zallenia.jj.fragment.UserInfoEditFragment;
import cn.zallenia.jj.fragment.UserMobileFragment;
import cn.zallenia.jj.fragment.UserPasswordFragment;
import cn.zallenia.jj.fragment.UserVerifyCodeFragment;
import cn.zallenia.jj.fragment.VerifyScene;
import cn.zallenia.jj.g.presentation.ValidateCodeView;
import cn.zallenia.jj.g.presentation.MobileView;
import cn.zallenia.jj.g.presentation.PasswordView;
import cn.zallenia.jj.g.presentation.RegisterView;
import cn.zallenia.jj.model.LoginResponseData;
import cn.zallenia.jj.model.request.RegisterRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.presenter.LoginPresenter;
import cn.zallenia.jj.presenter.RegisterPresenter;
import cn.zallenia.jj.presenter.SendCodePresenter;
import cn.zallenia.jj.presenter.ValidateCodePresenter;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.ToastUtil;

import com.google.gson.Gson;

public class RegisterActivity extends BaseActivity implements UserInfoEditFragment.OnInfoSubmitListener
        , UserMobileFragment.OnMobileFragmentInteractionListener, UserPasswordFragment.OnPasswordInteractionListener
        , UserVerifyCodeFragment.OnVerifyCodeListener, ValidateCodeView, MobileView, PasswordView,
        RegisterView {

    private UserMobileFragment mobileFragment;

    private UserVerifyCodeFragment verifyCodeFragment;

    private UserInfoEditFragment userInfoFragment;

    private FragmentManager fragmentManager;

    private String mobile;

    /**
     * Filled step by step by the listener callbacks and serialized to JSON at the last step;
     * getAccount and getPassword read from it.
     */
    private RegisterRequest registerRequest;

    private TextView titleView;

    private LoginPresenter loginPresenter;

    private RegisterPresenter registerPresenter;

    private SendCodePresenter sendCodePresenter;

    private ValidateCodePresenter verifyCodePresenter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("注册");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The info fragment only exists after the password step, so results arriving earlier are
        // not forwarded.
        if (userInfoFragment != null) {
            userInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        registerPresenter = new RegisterPresenter(this);
        sendCodePresenter = new SendCodePresenter(this);
        verifyCodePresenter = new ValidateCodePresenter(this);
        loginPresenter = new LoginPresenter(this);

        registerRequest = new RegisterRequest();

        fragmentManager = getSupportFragmentManager();
        mobileFragment = UserMobileFragment.newInstance(VerifyScene.Register, "");
        // Later steps use replace without a back stack, so back leaves the whole flow rather than
        // stepping back.
        fragmentManager.beginTransaction().add(R.id.register_fragment_container, mobileFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPresenter.onResume();
        sendCodePresenter.onResume();
        verifyCodePresenter.onResume();
        loginPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        registerPresenter.onPause();
        sendCodePresenter.onPause();
        verifyCodePresenter.onPause();
        loginPresenter.onPause();
    }

    @Override
    public void onMobileSubmitted(String mobile) {
        // Kept apart from the request because the code check and getMobile use it directly.
        this.mobile = mobile;
        registerRequest.setAccount(mobile);

        //调用获取注册验证码
        sendCodePresenter.onResume();
        // On success deliverResult(SendCodeResponse) shows the code fragment; on failure the user
        // stays on the mobile step.
        sendCodePresenter.sendRegisterCode();
    }

    @Override
    public void onVerifyCodeEntered(String code) {
        registerRequest.setCode(code);

        //调用验证验证码
        verifyCodePresenter.onResume();
        // The code is checked against the stored mobile; a successful PasswordEvent then shows the
        // password fragment.
        verifyCodePresenter.validateCode(mobile,code);
    }

    @Override
    public void onPasswordSubmitted(String password) {
        registerRequest.setPassword(password);

        userInfoFragment = UserInfoEditFragment.newInstance(VerifyScene.Register, "");
        // The password step makes no server call and goes straight to the profile fragment.
        fragmentManager.beginTransaction().replace(R.id.register_fragment_container, userInfoFragment).commit();
    }

    @Override
    public void onInfoSubmit(String nickName, String birthday, String sex, String height, String weight, String avatar) {
        registerRequest.setNickname(nickName);
        registerRequest.setBirthday(birthday);
        registerRequest.setGender(sex);
        registerRequest.setHeight(height);
        registerRequest.setWeight(weight);
        registerRequest.setAvatar(avatar);
        Gson gson = new Gson();
        // The whole request is sent as one JSON body, including the account, code and password
        // from earlier steps.
        TypedJsonString json = new TypedJsonString(gson.toJson(registerRequest));
        registerPresenter.onResume();
        registerPresenter.register(json);
    }

    @Override
    public void deliverResult(RegisterEvent event) {
        if (event.code == 1) {
            ToastUtil.show(this, "注册成功");
            // The login result is handled in deliverResult(LoginEvent), which stores the tokens
            // and opens the main screen. This screen finishes there, as its paused presenter
            // would miss the result.
            loginPresenter.login();
        } else {
            ToastUtil.show(this, event.message);
        }
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void deliverResult(SendCodeResponse event) {
        if(event.code == 1){
            ToastUtil.show(RegisterActivity.this, "验证码已发出");
            verifyCodeFragment = UserVerifyCodeFragment.newInstance(VerifyScene.Register, mobile);
            // A new code fragment built with the stored mobile replaces the current one after each
            // successful send.
            fragmentManager.beginTransaction().replace(R.id.register_fragment_container, verifyCodeFragment).commit();
        }else{
            ToastUtil.show(RegisterActivity.this, event.message);
        }
    }

    @Override
    public String getAccount() {
        return registerRequest.getAccount();
    }

    @Override
    public String getPassword() {
        return registerRequest.getPassword();
    }

    @Override
    public void deliverResult(PasswordEvent event) {
        if (event.code == 1) {
            UserPasswordFragment userPasswordFragment = UserPasswordFragment.newInstance(VerifyScene.Register, "");
            fragmentManager.beginTransaction().replace(R.id.register_fragment_container, userPasswordFragment).commit();
        }else{
            ToastUtil.show(RegisterActivity.this, event.message);
        }
    }
    @Override
    public void deliverResult(LoginEvent event) {
        if(event.code == 1) {
            // Tokens are saved before the main screen opens; a failed login saves nothing, but the
            // screen still finishes.
            TokenManager.saveTokenWithUser(event.data.token, event.data.refreshToken, event.data.expires_in, event.data.id);
            IntentHelper.startMainActivity(this);
        }
        RegisterActivity.this.finish();
    }
}
