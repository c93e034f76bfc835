/*
 * Makes accounts and sessions for the tests. register sends a code through the app's HttpsService,
 * reads it back from the test server and posts a full profile. login goes through the login
 * screen. nextStarted waits for a screen start. Mobile numbers come from one static counter, so
 * accounts made in the same run do not collide.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

import org.robolectric.Robolectric;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.model.request.CreateTeamRequest;
import cn.zallenia.jj.model.request.RegisterRequest;
import cn.zallenia.jj.model.request.SendCodeRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts for the tests: made through the app's own API client (the register job has its own test
 * through the screens), logged in through the login screen.
 */
public final class Accounts {
    public static final String PASSWORD = "secret1";
    /**
     * Seeded from the clock modulo 10^8, so separate runs usually start at different numbers; it
     * grows by one per number.
     */
    private static long next = System.currentTimeMillis() % 100000000L;

    public static String newMobile() {
        // "139" plus eight zero-padded digits; for example, next = 12345 gives 13900012345. The
        // modulo keeps it to eight digits.
        return String.format("139%08d", next++ % 100000000L);
    }

    /** A new account with the given nickname; returns its mobile number. */
    public static String register(String nickname) {
        String mobile = newMobile();
        HttpsService api = AppModule.getInstance().getHttps();
        // ret 1 is success; the code must be sent before lastCode can return one for this number.
        assertEquals(1, api.sendRegisterCode(json(new SendCodeRequest(mobile))).header.ret);
        RegisterRequest request = new RegisterRequest();
        request.setAccount(mobile);
        request.setPassword(PASSWORD);
        request.setCode(TestApp.server.lastCode(mobile));
        request.setNickname(nickname);
        request.setBirthday("1990-01-01");
        request.setGender("男");
        request.setHeight("180");
        request.setWeight("75");
        Response response = api.register(json(request));
        // On failure, the message shows the server's msg.
        assertEquals(response.header.msg, 1, response.header.ret);
        return mobile;
    }

    /** Logs in through the login screen and returns the main screen that it opens. */
    public static MainActivity login(String mobile, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        // performClick directly, unlike AccountSteps.tap, which also checks that the button is
        // tappable.
        login.findViewById(R.id.login_btn).performClick();
        Intent next = nextStarted(login);
        // Unlike AccountSteps.login, this confirms the main screen was started and returns the
        // activity rather than its controller.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Opens the login screen once the jobs of the account logged in so far are done: the screen clears
     * the token, so a late request would be refused and its 401 would open login again.
     */
    static LoginActivity openLogin() {
        TestApp.drainJobs();
        shadowOf(Looper.getMainLooper()).idle(); // answers delivered now may queue more requests
        // The second drain catches requests queued by answers that were delivered while idling.
        TestApp.drainJobs();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the activity to start another screen and returns that screen's intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // A one-element array holds the intent because a lambda cannot assign a local; the wait
        // polls until a start is queued.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates a team through the app's API client as the logged-in user (as a coach); returns its id. */
    public static String createTeam(String name) {
        Response response = AppModule.getInstance().getHttps().createTeam(
                json(new CreateTeamRequest(name, new Integer[]{1}, null, -1)));
        // The call runs as whoever the last login stored a token for; the team id comes back in
        // data.team.
        assertEquals(response.header.msg, 1, response.header.ret);
        return response.data.team;
    }

    public static TypedJsonString json(Object body) {
        // The body is serialised with a new Gson per call and sent as the request's JSON string.
        return new TypedJsonString(new Gson().toJson(body));
    }
}
