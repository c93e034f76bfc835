package cn.zallenia.jj;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.model.request.SendCodeRequest;
import cn.zallenia.jj.model.request.UpdatePwdRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTokenTest {

    @Test
    public void underAMinuteLeftTheTokensAreSwapped() throws Exception {
        String mobile = Accounts.register("Tom");
        AccountSteps.login(mobile, Accounts.PASSWORD);
        String token = TokenManager.getToken();
        String refresh = TokenManager.getRefreshToken();
        assertEquals(1, AppModule.getInstance().getHttps().getUserInfo().header.ret);
        assertEquals(token, TokenManager.getToken());

        // The app comes back when 30 s of the token's time are left.
        PreferenceHelper.getInstance().putLong("token_save_time_key",
                System.currentTimeMillis() - (TokenManager.getTokenExpires() - 30) * 1000);
        UserStore.clearUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> UserStore.getUser() != null);
        assertNotEquals(token, TokenManager.getToken());
        assertNotEquals(refresh, TokenManager.getRefreshToken());
        assertEquals(401, AccountSteps.status(token));
        assertEquals(200, AccountSteps.status(TokenManager.getToken()));
        assertEquals(0, AppModule.getInstance().getNoTokenService().refreshToken(refresh).header.ret);
    }

    @Test
    public void aTokenTheServerNoLongerTakesLeadsToLogin() {
        String mobile = Accounts.register("Tim");
        AccountSteps.login(mobile, Accounts.PASSWORD);
        TestApp.waitFor(() -> UserStore.getUser() != null);
        // The password is reset on another phone, which ends every session of the account.
        HttpsService api = AppModule.getInstance().getHttps();
        assertEquals(1, api.sendFindPasswordCode(Accounts.json(new SendCodeRequest(mobile))).header.ret);
        assertEquals(1, api.updatePwd(Accounts.json(
                new UpdatePwdRequest(mobile, TestApp.server.lastCode(mobile), "other77"))).header.ret);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(TokenManager.hasToken());
        assertNull(UserStore.getUser());
    }
}
