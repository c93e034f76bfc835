/*
 * Covers the settings screen and the screens it leads to: logout, the mobile-data switch, cache
 * clearing, the clip-time row and the about page. Accounts are registered through the API and
 * logged in through the screens; the settings and about screens are then built from the intents
 * the "me" page starts. Logout is checked both locally (token and stored user gone) and on the
 * server, whose user/detail call must refuse the old token. Settings written by one screen are
 * read back by a newly built one, which shows they were persisted through PreferenceHelper.
 */
package cn.zallenia.jj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.zallenia.jj.activity.AboutUsActivity;
import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.SetUpActivity;
import cn.zallenia.jj.activity.TagsTimeActivity;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.PreferenceHelper;

import static cn.zallenia.jj.AccountSteps.confirmPicker;
import static cn.zallenia.jj.AccountSteps.tap;
import static cn.zallenia.jj.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The application context, used to reach Picasso's singleton and the string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's text as a String; it throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutClearsTheSessionAndLeavesOnlyLogin() throws Exception {
        String mobile = Accounts.register("Olga");
        ActivityController<MainActivity> main = AccountSteps.login(mobile, Accounts.PASSWORD);
        // Kept so the server can be asked after logout whether this token still works.
        String token = TokenManager.getToken();
        tap(AccountSteps.mePage(main.get()).findViewById(R.id.set_up_lay));
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, Accounts.nextStarted(main.get())).setup().get();

        tap(setUp.findViewById(R.id.logout));
        Intent next = shadowOf(setUp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both flags together start login in a fresh task, so no earlier screen stays underneath
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(setUp.isFinishing());
        assertFalse(TokenManager.hasToken());
        assertNull(UserStore.getUser());
        // Polls until user/detail answers 401 for the old token. An IOException fails the test at
        // once instead of being retried.
        TestApp.waitFor(() -> {
            try {
                return AccountSteps.status(token) == 401;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void mobileDataSwitchClearCacheAndClipTimeRow() throws Exception {
        // An image in Picasso's memory cache, as the pages leave them.
        String key = "avatar/jj/test/" + System.nanoTime() + ".jpg";
        File photo = AccountSteps.jpeg(File.createTempFile("photo", ".jpg"));
        String upToken = AppModule.getInstance().getHttps().getUptoken().data.token;
        // The photo is uploaded with an upload token from the app's API, so the fetch below has a
        // real file to load.
        assertTrue(UploadTaskManager.getUploadManager().syncPut(photo, key, upToken, null).isOK());
        Picasso.with(app).load(TestApp.server.url() + "files/" + key).fetch();
        // fetch loads the image into Picasso's memory cache without a target. The wait ends once
        // the cache holds bytes, which makes the cache size row non-zero.
        TestApp.waitFor(() -> PicassoTools.cacheSize(Picasso.with(app)) > 0);

        ActivityController<SetUpActivity> controller = Robolectric.buildActivity(SetUpActivity.class).setup();
        SetUpActivity setUp = controller.get();
        Switch mobileData = (Switch) setUp.findViewById(R.id.switch_wifi);
        // The switch starts off; one tap stores true under "isallow4g", which the reopened screen
        // reads at the end.
        assertFalse(mobileData.isChecked());
        tap(mobileData);
        assertTrue(PreferenceHelper.getInstance().getBoolean("isallow4g"));

        assertNotEquals("0.0MB", text(setUp, R.id.cache_size_tv));
        tap(setUp.findViewById(R.id.clear_cache_lay));
        waitForToast("清除成功");
        // Clearing resets both the size row and Picasso's memory cache.
        assertEquals("0.0MB", text(setUp, R.id.cache_size_tv));
        assertEquals(0, PicassoTools.cacheSize(Picasso.with(app)));

        // The default clip time is 3 seconds before a tag and 7 after.
        assertEquals("前3秒 后7秒", text(setUp, R.id.tag_time));
        tap(setUp.findViewById(R.id.tags_tag_lay));
        Intent intent = Accounts.nextStarted(setUp);
        // The settings screen is paused and stopped while the tags-time screen covers it.
        // restart().resume() below brings it back, and the new times must then show.
        controller.pause().stop();
        TagsTimeActivity tagsTime = Robolectric.buildActivity(TagsTimeActivity.class, intent).setup().get();
        // Each wheel's first entry is 1 second. The choice lands after a delay, so the test waits
        // for the label.
        confirmPicker(tagsTime.findViewById(R.id.before_tag_lay));
        TestApp.waitFor(() -> "1秒".equals(text(tagsTime, R.id.before_tag)));
        confirmPicker(tagsTime.findViewById(R.id.after_tag_lay));
        TestApp.waitFor(() -> "1秒".equals(text(tagsTime, R.id.after_tag)));
        // The right title button is tapped before the left one, which leaves the screen; the row
        // below must then show the new times.
        tap(tagsTime.findViewById(R.id.title_right_layout));
        tap(tagsTime.findViewById(R.id.title_left_layout));
        controller.restart().resume();
        assertEquals("前1秒 后1秒", text(setUp, R.id.tag_time));

        // A new screen instance shows the switch on, so the tap was persisted rather than only
        // kept in the old view.
        SetUpActivity reopened = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.switch_wifi)).isChecked());
    }

    @Test
    public void aboutShowsVersionPhoneMailAndCompany() {
        String mobile = Accounts.register("Abel");
        MainActivity main = AccountSteps.login(mobile, Accounts.PASSWORD).get();
        View me = AccountSteps.mePage(main);
        tap(me.findViewById(R.id.about_us));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, Accounts.nextStarted(main)).setup().get();
        // The expected version name is written literally here, while the phone, mail and company
        // rows are compared with string resources.
        assertEquals("Android版本:1.0.6", text(about, R.id.version));
        assertEquals("电话:" + app.getString(R.string.company_mobile), text(about, R.id.mobile));
        assertEquals("邮箱:" + app.getString(R.string.company_email), text(about, R.id.emial));
        assertEquals(app.getString(R.string.company_name), text(about, R.id.company));
        assertEquals(app.getString(R.string.company_name_English), text(about, R.id.company_english));
    }
}
