/*
 * Checks the token swap made when the app starts near the token's expiry. After login, the token's
 * save time is moved back so only 30 s remain, and a new main screen is started. Both tokens must
 * then be replaced. The server must refuse the old access token and accept the new one, and the
 * old refresh token must not work again.
 */
package cn.zallenia.jj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTokenTest {

    @Test
    public void underAMinuteLeftTheTokensAreSwapped() throws Exception {
        String mobile = Accounts.register("Tom");
        AccountSteps.login(mobile, Accounts.PASSWORD);
        String token = TokenManager.getToken();
        String refresh = TokenManager.getRefreshToken();
        // ret 1 means the call succeeded; the unchanged token shows that an ordinary call does not
        // swap tokens.
        assertEquals(1, AppModule.getInstance().getHttps().getUserInfo().header.ret);
        assertEquals(token, TokenManager.getToken());

        // The app comes back when 30 s of the token's time are left.
        PreferenceHelper.getInstance().putLong("token_save_time_key",
                System.currentTimeMillis() - (TokenManager.getTokenExpires() - 30) * 1000);
        // The wait below ends once the new main screen has loaded the user again; by then the
        // tokens are expected to be swapped.
        UserStore.clearUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> UserStore.getUser() != null);
        assertNotEquals(token, TokenManager.getToken());
        assertNotEquals(refresh, TokenManager.getRefreshToken());
        assertEquals(401, AccountSteps.status(token));
        assertEquals(200, AccountSteps.status(TokenManager.getToken()));
        // ret 0: a refresh token that was already used is refused.
        assertEquals(0, AppModule.getInstance().getNoTokenService().refreshToken(refresh).header.ret);
    }
}
