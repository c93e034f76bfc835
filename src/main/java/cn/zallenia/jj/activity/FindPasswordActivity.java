/*
 * Runs the password reset as three fragments swapped into fragment_container. The mobile step's
 * callback sends an SMS code, the code step's callback validates it, and the password step's
 * callback posts mobile, code and new password as JSON. Each request goes through its presenter,
 * and the result comes back in the deliverResult overload for its event type. That overload moves
 * on to the next fragment when code is 1 and otherwise shows the server's message. mobile and code
 * are kept in fields because later requests need them.
 */
package cn.zallenia.jj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.zallenia.jj.R;
import cn.zallenia.jj.event.PasswordEvent;
import cn.zallenia.jj.event.ResetPasswordResponse;
import cn.zallenia.jj.event.SendCodeResponse;
import cn.zallenia.jj.fragment.UserMobileFragment;
import cn.zallenia.jj.fragment.UserPasswordFragment;
import cn.zallenia.jj.fragment.UserVerifyCodeFragment;
import cn.zallenia.jj.fragment.VerifyScene;
import cn.zallenia.jj.g.presentation.ValidateCodeView;
import cn.zallenia.jj.g.presentation.MobileView;
import cn.zallenia.jj.g.presentation.UpdatePwdView;
import cn.zallenia.jj.model.request.UpdatePwdRequest;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.presenter.SendCodePresenter;
import cn.zallenia.jj.presenter.UpdatePwdPresenter;
import cn.zallenia.jj.presenter.ValidateCodePresenter;
import cn.zallenia.jj.util.ToastUtil;

import com.google.gson.Gson;

/**
 * Resets the password of an existing account in the register flow's steps: mobile, SMS code, new
 * password. On success it finishes, back to the login screen underneath.
 */
public class FindPasswordActivity extends BaseActivity implements UserMobileFragment.OnMobileFragmentInteractionListener,
        UserVerifyCodeFragment.OnVerifyCodeListener, UserPasswordFragment.OnPasswordInteractionListener,
        MobileView, ValidateCodeView, UpdatePwdView {

    private FragmentManager fragmentManager;

    /**
     * Set when the first step is submitted; getMobile hands it back through MobileView.
     */
    private String mobile;

    private String code;

    private SendCodePresenter sendCodePresenter;

    private ValidateCodePresenter verifyCodePresenter;

    private UpdatePwdPresenter updatePwdPresenter;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        titleText.setText("找回密码");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        // Each presenter takes this activity as its view and is resumed and paused along with it.
        sendCodePresenter = new SendCodePresenter(this);
        verifyCodePresenter = new ValidateCodePresenter(this);
        updatePwdPresenter = new UpdatePwdPresenter(this);

        fragmentManager = getSupportFragmentManager();
        UserMobileFragment mobileFragment = UserMobileFragment.newInstance(VerifyScene.FindPassword, "");
        // The first step is added and later steps replace it. No back stack is used, so Back
        // leaves the activity from any step.
        fragmentManager.beginTransaction().add(R.id.fragment_container, mobileFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendCodePresenter.onResume();
        verifyCodePresenter.onResume();
        updatePwdPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendCodePresenter.onPause();
        verifyCodePresenter.onPause();
        updatePwdPresenter.onPause();
    }

    @Override
    public void onMobileSubmitted(String mobile) {
        this.mobile = mobile;
        // The presenter is resumed again right before the request, as in each of the other steps.
        sendCodePresenter.onResume();
        sendCodePresenter.sendFindPasswordCode();
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void deliverResult(SendCodeResponse event) {
        // Code 1 means the SMS was sent; only then does the flow move to entering the code.
        if (event.code == 1) {
            ToastUtil.show(this, "验证码已发出");
            // Replacing drops the mobile fragment; the number travels on in the field and in the
            // new fragment's arguments.
            UserVerifyCodeFragment verifyCodeFragment = UserVerifyCodeFragment.newInstance(VerifyScene.FindPassword, mobile);
            fragmentManager.beginTransaction().replace(R.id.fragment_container, verifyCodeFragment).commit();
        } else {
            ToastUtil.show(this, event.message);
        }
    }

    @Override
    public void onVerifyCodeEntered(String code) {
        this.code = code;
        verifyCodePresenter.onResume();
        // Validates against the mobile number stored in the first step.
        verifyCodePresenter.validateCode(mobile, code);
    }

    @Override
    public void deliverResult(PasswordEvent event) {
        if (event.code == 1) {
            // The validated code goes to the password fragment and stays in the field for the
            // final request.
            UserPasswordFragment passwordFragment = UserPasswordFragment.newInstance(VerifyScene.FindPassword, code);
            fragmentManager.beginTransaction().replace(R.id.fragment_container, passwordFragment).commit();
        } else {
            ToastUtil.show(this, event.message);
        }
    }

    @Override
    public void onPasswordSubmitted(String password) {
        // The body is UpdatePwdRequest serialised by Gson and wrapped in TypedJsonString, carrying
        // all three values gathered in the earlier steps.
        TypedJsonString json = new TypedJsonString(new Gson().toJson(new UpdatePwdRequest(mobile, code, password)));
        updatePwdPresenter.onResume();
        updatePwdPresenter.updatePassword(json);
    }

    @Override
    public void deliverResult(ResetPasswordResponse event) {
        if (event.code == 1) {
            ToastUtil.show(this, "密码修改成功");
            // Finishing returns to the screen below, where the user can sign in with the new
            // password.
            finish();
        } else {
            ToastUtil.show(this, event.message);
        }
    }
}
