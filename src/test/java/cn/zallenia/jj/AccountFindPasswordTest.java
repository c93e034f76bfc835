/*
 * Runs the forgotten-password flow end to end under Robolectric. It starts from the login screen
 * and follows the started intent into FindPasswordActivity. There it enters the code the test
 * server last sent for the number and sets a new password. It then checks that the old password is
 * refused and the new one accepted. Accounts, AccountSteps and TestApp supply the registered user,
 * the UI steps and the test server.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.zallenia.jj.activity.FindPasswordActivity;
import cn.zallenia.jj.activity.LoginActivity;

import static cn.zallenia.jj.AccountSteps.tap;
import static cn.zallenia.jj.AccountSteps.type;
import static cn.zallenia.jj.AccountSteps.view;
import static cn.zallenia.jj.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFindPasswordTest {

    @Test
    public void newPasswordLogsInTheOldOneNoLonger() {
        String mobile = Accounts.register("Nora");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get().findViewById(R.id.forget_password_btn));
        // The login screen's navigation is not followed automatically; the intent it started is
        // built here into a real activity.
        Intent intent = Accounts.nextStarted(login.get());
        login.pause().stop();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();

        ((EditText) find.findViewById(R.id.mobile_input)).setText(mobile);
        tap(find.findViewById(R.id.register_next_step));
        // The verification code is read from the test server's record for this number, not typed
        // by hand.
        type(view(find, R.id.number_input_view), TestApp.server.lastCode(mobile));
        ((EditText) view(find, R.id.password_input)).setText("fresh42");
        assertEquals("完成", ((android.widget.TextView) find.findViewById(R.id.password_commit)).getText().toString());
        tap(find.findViewById(R.id.password_commit));
        waitForToast("密码修改成功");
        assertTrue(find.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.login_phone_input)).setText(mobile);
        ((EditText) again.findViewById(R.id.login_password_input)).setText(Accounts.PASSWORD);
        tap(again.findViewById(R.id.login_btn));
        waitForToast("密码错误");
        // A refused login must not start any next screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        // Ends by logging in with the new password through Accounts.login.
        Accounts.login(mobile, "fresh42");
    }
}
