/*
 * Drives registration end to end under Robolectric, against the test server kept in TestApp. Each
 * test opens the register screen from the login screen's button and then works its steps with the
 * AccountSteps helpers: the mobile number, then the SMS code and password, then the profile form.
 * The full-flow test reads the code from TestApp.server, checks each profile validation toast in
 * form order, and at the end asks the app's own API client for the stored user. Activities are
 * built by hand from the intents their predecessors started, so lifecycle moves the system would
 * make are done explicitly.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.RegisterActivity;
import cn.zallenia.jj.activity.WebviewActivity;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.session.TokenManager;

import static cn.zallenia.jj.AccountSteps.confirmPicker;
import static cn.zallenia.jj.AccountSteps.pickAvatar;
import static cn.zallenia.jj.AccountSteps.pickDate;
import static cn.zallenia.jj.AccountSteps.tap;
import static cn.zallenia.jj.AccountSteps.type;
import static cn.zallenia.jj.AccountSteps.view;
import static cn.zallenia.jj.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /** The login screen's register button; the login screen is then covered (paused, stopped). */
    private static ActivityController<RegisterActivity> openRegister() {
        // setup() runs create, start and resume, so the login screen is resumed before its button
        // is tapped.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get().findViewById(R.id.register_btn));
        // The register screen is built from this same intent, so it receives whatever the login
        // screen put into it.
        Intent intent = Accounts.nextStarted(login.get());
        // Pausing and stopping the login screen mirrors the system covering it with the register
        // screen.
        login.pause().stop();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup();
    }

    @Test
    public void registerThroughTheScreensLogsInOnMain() throws Exception {
        ActivityController<RegisterActivity> controller = openRegister();
        RegisterActivity register = controller.get();
        String mobile = Accounts.newMobile();
        ((EditText) register.findViewById(R.id.mobile_input)).setText(mobile);
        tap(register.findViewById(R.id.register_next_step));

        // The code boxes appear only after the server accepts the number, so view() waits for
        // them. The code is read from the test server's record for this number.
        type(view(register, R.id.number_input_view), TestApp.server.lastCode(mobile));
        ((EditText) view(register, R.id.password_input)).setText("pass123");
        tap(register.findViewById(R.id.password_commit));

        // pickAvatar runs the gallery and crop round trip and waits for the upload toast before
        // the form is submitted.
        pickAvatar(register, view(register, R.id.user_head));
        // The profile's checks, in the order of the form.
        tap(register.findViewById(R.id.user_info_commit));
        // Each commit with one more field filled must fail on the next empty field, so this chain
        // of toasts proves the order of the checks: name, name length (a one-character name),
        // birthday, sex, height, weight.
        waitForToast("姓名不能为空");
        ((EditText) register.findViewById(R.id.user_name_edit)).setText("小");
        tap(register.findViewById(R.id.user_info_commit));
        waitForToast("昵称需2~10个字符");
        ((EditText) register.findViewById(R.id.user_name_edit)).setText("小明");
        tap(register.findViewById(R.id.user_info_commit));
        waitForToast("生日不能为空");
        // The month is 1-based here; pickDate subtracts one for DatePicker, which gives the
        // 1995-03-08 asserted below.
        pickDate(register.findViewById(R.id.user_birthday_lay), 1995, 3, 8);
        tap(register.findViewById(R.id.user_info_commit));
        waitForToast("性别不能为空");
        // confirmPicker accepts whatever the wheel shows first; the assertions below expect those
        // defaults to be 男, 180 and 70.
        confirmPicker(register.findViewById(R.id.user_sex_lay));
        // The wheel's choice lands after a delay, so the test waits for the row's value to show.
        // Committing sooner would just repeat the same toast.
        TestApp.waitFor(() -> register.findViewById(R.id.user_sex).isShown());
        tap(register.findViewById(R.id.user_info_commit));
        waitForToast("身高不能为空");
        confirmPicker(register.findViewById(R.id.user_height_lay));
        TestApp.waitFor(() -> register.findViewById(R.id.user_height).isShown());
        tap(register.findViewById(R.id.user_info_commit));
        waitForToast("体重不能为空");
        confirmPicker(register.findViewById(R.id.user_weight_lay));
        TestApp.waitFor(() -> register.findViewById(R.id.user_weight).isShown());
        tap(register.findViewById(R.id.user_info_commit));

        // A finishing screen is paused at once, as the system does.
        final Intent[] next = new Intent[1];
        // Each poll checks whether the screen has called finish and, if so, drives it to destroyed
        // once; the isDestroyed check prevents a second destroy on later polls. The started intent
        // is stored in a one-element array because a lambda cannot assign a local.
        TestApp.waitFor(() -> {
            if (register.isFinishing() && !register.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            return (next[0] = shadowOf(register).getNextStartedActivity()) != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Registration also logs the user in: a token is stored, and it authenticates the
        // user-info call below.
        assertTrue(TokenManager.hasToken());
        User user = AppModule.getInstance().getHttps().getUserInfo().data;
        assertEquals("小明", user.getNickname());
        assertEquals("1995-03-08", user.getBirthday());
        assertEquals("男", user.getGender());
        assertEquals(180, user.getHeight());
        assertEquals(70, user.getWeight());
        // The message argument prints the actual avatar URL when it is not under the server's
        // avatar upload path.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith(TestApp.server.url() + "files/avatar/jj/"));
    }

    @Test
    public void mobileStepChecksNumberAndAgreement() {
        RegisterActivity register = openRegister().get();
        EditText input = (EditText) register.findViewById(R.id.mobile_input);
        // The button starts untappable while the field is empty. Any text enables it, even blanks,
        // and blanks are then refused with the empty-number toast.
        assertFalse(register.findViewById(R.id.register_next_step).isClickable());
        input.setText("   ");
        tap(register.findViewById(R.id.register_next_step));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 2 is refused with the malformed-number toast.
        input.setText("2391234567");
        tap(register.findViewById(R.id.register_next_step));
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        CheckBox agreement = (CheckBox) register.findViewById(R.id.user_agreement_checkBox);
        // The agreement starts checked. Unchecking it disables the next-step button again, and
        // tapping the whole row checks it back.
        tap(agreement);
        assertFalse(register.findViewById(R.id.register_next_step).isClickable());
        tap(register.findViewById(R.id.user_agreement_lay));
        assertTrue(agreement.isChecked());
        // A registered number is refused by the server, and the step stays.
        String taken = Accounts.register("Taken");
        input.setText(taken);
        tap(register.findViewById(R.id.register_next_step));
        waitForToast("手机号已注册");
        // Still on the mobile step: the code-entry view never appeared.
        assertNull(register.findViewById(R.id.number_input_view));
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        RegisterActivity register = openRegister().get();
        // The agreement link starts the web page screen. It is built from that intent so its title
        // and the URL its WebView loaded can be checked.
        tap(register.findViewById(R.id.user_agreement_btn));
        Intent intent = Accounts.nextStarted(register);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://public.app.example/jj/static/agreement.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
