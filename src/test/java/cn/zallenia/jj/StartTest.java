/*
 * Checks where the splash screen sends the user. launch resolves the launcher activity through the
 * package manager from the manifest instead of naming it, builds it, and returns the class name of
 * the screen it starts. The test launches three times, adding a preference before each later run:
 * first run leads to welcome, "not_first" to login, and a stored "token" to the main screen.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.WelcomeActivity;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches the manifest's launcher activity and returns the screen that the splash opens. */
    static String launch() throws Exception {
        // Limiting the intent to this app's package makes only its own launcher activity resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass fails at once if the resolved class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class))
                .setup().get();
        return Accounts.nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashRoutesFirstRunReturningUserAndSavedToken() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), launch());
        // Preferences persist between launches within the test, so the third run has both the flag
        // and the token set.
        PreferenceHelper.getInstance().putBoolean("not_first", true);
        assertEquals(LoginActivity.class.getName(), launch());
        PreferenceHelper.getInstance().putString("token", "saved");
        assertEquals(MainActivity.class.getName(), launch());
    }
}
