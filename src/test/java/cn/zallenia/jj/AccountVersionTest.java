/*
 * Checks the update check and the package download. The test server publishes a release: an
 * optional one shows a non-cancelable dialog whose first button starts DownloadPackageService, and
 * a forced one leads to VersionControlActivity. The service is run by hand and must leave an
 * installer intent pointing at a file with exactly the published bytes. @After republishes the
 * installed version, so later tests see no update.
 */
package cn.zallenia.jj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.VersionControlActivity;
import cn.zallenia.jj.service.DownloadPackageService;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.FileUtils;
import cn.zallenia.jj.util.PreferenceHelper;

import static cn.zallenia.jj.AccountSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountVersionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * 700 KiB of package bytes, filled from a fixed seed so every run uses the same content.
     */
    private final byte[] apk = new byte[700 * 1024];

    @Before
    public void phoneWithStorage() {
        new Random(7).nextBytes(apk);
        // External storage is reported as mounted, so the app has somewhere to write the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void theAppsOwnReleaseIsCurrentAgain() {
        // Republishes the installed name and code with an empty note and no package bytes.
        TestApp.server.publishVersion(DisplayUtils.getVersionName(app), DisplayUtils.getVersionCode(app), 0, "", new byte[0]);
    }

    private static Dialog updateDialog() {
        // The dialog appears only after the check's answer arrives, so it is awaited.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the download the app asked for, as the system runs an IntentService; returns the installer intent. */
    private Intent runDownload() {
        // Robolectric records the service start without running it; the intent must target the
        // download service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadPackageService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the download on the test thread, so it has finished when this returns.
        Robolectric.buildIntentService(DownloadPackageService.class, service).create().handleIntent();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertInstalls(Intent installer) throws Exception {
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's data Uri is a file path, and that file's bytes must equal the published
        // package.
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void noUpdateShowsNothingAnOptionalOneDownloads() throws Exception {
        String mobile = Accounts.register("Vera");
        Accounts.login(mobile, Accounts.PASSWORD);
        // The test waits for the flag stored under "chackversion" before checking that no dialog
        // was shown.
        TestApp.waitFor(() -> PreferenceHelper.getInstance().getBoolean("chackversion"));
        assertNull(ShadowDialog.getLatestDialog());

        // A code one above the installed build, with a third argument of 0, gives the optional
        // case.
        TestApp.server.publishVersion("1.1.0", DisplayUtils.getVersionCode(app) + 1, 0, "修复若干问题", apk);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = updateDialog();
        // For example, with an installed code of 10 the title ends in "1.1.0(11)".
        assertEquals("发现新版本:1.1.0(" + (DisplayUtils.getVersionCode(app) + 1) + ")",
                ((TextView) dialog.findViewById(R.id.tip_title)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tip_msg)).getText().toString());
        // Not cancelable, so back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        tap(dialog.findViewById(R.id.bt_frist));
        assertInstalls(runDownload());
        // "apkdowning" is false again once the download has finished.
        assertFalse(PreferenceHelper.getInstance().getBoolean("apkdowning"));
    }

    @Test
    public void packageTheServerDoesNotHaveIsDiscarded() {
        // The flag is set as if a download were running; the service must clear it even when the
        // server has no such file.
        PreferenceHelper.getInstance().putBoolean("apkdowning", true);
        Intent service = new Intent(app, DownloadPackageService.class)
                .putExtra("key_package_url", TestApp.server.url() + "files/release/none.apk");
        Robolectric.buildIntentService(DownloadPackageService.class, service).create().handleIntent();
        assertFalse(PreferenceHelper.getInstance().getBoolean("apkdowning"));
        // No file is left at the package path.
        assertFalse(new File(FileUtils.getApkFilePath()).exists());
    }

    @Test
    public void forcedUpdateOpensTheVersionScreen() throws Exception {
        String mobile = Accounts.register("Ford");
        int build = DisplayUtils.getVersionCode(app);
        // Published with build + 2 and a third argument of build + 1; for an installed build of 10
        // that is 12 and 11. This test treats that as forced.
        TestApp.server.publishVersion("2.0.0", build + 2, build + 1, "必须升级", apk);
        MainActivity main = Accounts.login(mobile, Accounts.PASSWORD);
        tap(updateDialog().findViewById(R.id.bt_frist));
        Intent next = Accounts.nextStarted(main);
        // The main screen finishes once the version screen starts.
        assertTrue(main.isFinishing());

        ActivityController<VersionControlActivity> controller =
                Robolectric.buildActivity(VersionControlActivity.class, next).setup();
        VersionControlActivity screen = controller.get();
        assertEquals("版本升级为:2.0.0", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // runDownload also returns the installer intent the service started.
        Intent installer = runDownload();
        // Progress reaches the screen later; the wait ensures the final 100% was shown.
        TestApp.waitFor(() -> "100%".equals(((TextView) screen.findViewById(R.id.tv_progress)).getText().toString()));
        assertInstalls(installer);
        // After a pause and resume, the install button must be visible and must start the
        // installer again.
        controller.pause().resume();
        assertTrue(screen.findViewById(R.id.tv_install).isShown());
        tap(screen.findViewById(R.id.tv_install));
        assertInstalls(shadowOf(screen).getNextStartedActivity());
    }
}
