/*
 * Drives sign-in through the real login screen against the test server. A newly registered account
 * that signs in leaves a stored token. A wrong password keeps the screen in place, shows the
 * server's message as a toast and stores no token.
 */
package cn.zallenia.jj;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.session.TokenManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginSavesTokensAndOpensMain() {
        String mobile = Accounts.register("Lina");
        Accounts.login(mobile, Accounts.PASSWORD);
        assertTrue(TokenManager.hasToken());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        String mobile = Accounts.register("Mark");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_input)).setText("wrong99");
        login.findViewById(R.id.login_btn).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No started activity shows that the screen did not move on after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The refusal must also leave no token behind, so a later launch would not count as signed
        // in.
        assertFalse(TokenManager.hasToken());
    }
}
