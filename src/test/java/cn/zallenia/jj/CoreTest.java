/*
 * Checks that an expired session is handled only once. A stored token and user are seeded, and the
 * main screen is built so that its two requests are both refused. The test expects exactly one
 * started login screen and an emptied token and user store. It then expects no further started
 * screen after 1.5 seconds of wall-clock time.
 */
package cn.zallenia.jj;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void expiredTokenClearsSessionAndOpensLoginOnce() {
        // Seeds a token and user id so that the app starts as signed in; the server is relied on
        // to refuse this token.
        TokenManager.saveTokenWithUser("expired", "expired", 7200, "1");
        PreferenceHelper.getInstance().putString("user", "{\"id\":\"1\"}");
        // The main screen asks for the user and the teams at once: both are refused.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] login = new Intent[1];
        // The one-element array lets the lambda store the started intent, because a lambda can
        // only capture effectively final locals. The first non-null intent ends the wait.
        TestApp.waitFor(() -> (login[0] = app.getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertFalse(TokenManager.hasToken());
        assertNull(UserStore.getUser());
        // The other refused request opens no second login screen.
        long settled = System.currentTimeMillis() + 1500;
        // Waiting on wall-clock time gives the second refused request time to come back. A second
        // login started in this window would make the next assertion fail.
        TestApp.waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(app.getNextStartedActivity());
    }
}
