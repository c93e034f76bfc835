/*
 * Helpers the account tests use to act as a user would. tap refuses views a finger could not tap.
 * The waits go through TestApp.waitFor for views, toasts and fragments that arrive through the
 * main looper. The pickers are driven through the latest dialog or popup Robolectric recorded.
 * pickAvatar answers the gallery and crop intents with generated JPEGs. status makes a signed HTTP
 * call outside the app's client, to see what the server thinks of a token.
 */
package cn.zallenia.jj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.fragment.MeFragment;
import cn.zallenia.jj.mvp.network.HttpsRequestInterceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the account screens: taps, pickers, the gallery and crop screens for an avatar. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps a view the way a finger can: only when it takes taps. */
    static void tap(View view) {
        // The assertion fails the test instead of performing a click that a real user could not
        // make.
        assertTrue("not tappable: " + view, view.isClickable() && view.isEnabled());
        view.performClick();
    }

    /** Logs in through the login screen; returns the main screen's controller (the screen is resumed). */
    static ActivityController<MainActivity> login(String mobile, String password) {
        // Accounts.openLogin drains pending jobs first, so late requests from an earlier session
        // cannot undo this login.
        LoginActivity login = Accounts.openLogin();
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        tap(login.findViewById(R.id.login_btn));
        // Unlike Accounts.login, this returns the controller so tests can drive the main screen's
        // lifecycle, and it does not check which screen was started.
        return Robolectric.buildActivity(MainActivity.class, Accounts.nextStarted(login)).setup();
    }

    /** Taps the "me" tab once the main screen has its pages; returns the "me" page's view. */
    static View mePage(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The pager's adapter is set later through the main looper; tapping the tab before that
        // would find no page.
        TestApp.waitFor(() -> pager.getAdapter() != null);
        tap(main.findViewById(R.id.main_tab_me));
        // The "me" tab is page 1 of the pager.
        assertEquals(1, pager.getCurrentItem());
        // The fragment and its view are created after the page change, so both are awaited.
        TestApp.waitFor(() -> me(main) != null && me(main).getView() != null);
        return me(main).getView();
    }

    /**
     * Returns the first MeFragment among the support fragments, or null while none is attached.
     */
    private static Fragment me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f;
            }
        }
        return null;
    }

    /** Waits for a view of the activity (fragments are swapped in through the main looper). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked: if T does not match the view's class, a ClassCastException
        // appears at the call site.
        TestApp.waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared. If it already shows this text from an earlier action,
        // the wait passes at once, so each call should expect a text that differs from the
        // previous toast.
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types digits on the keyboard into the focused code boxes. */
    static void type(View view, String digits) {
        for (char c : digits.toCharArray()) {
            // Maps '0' to '9' onto KEYCODE_0 to KEYCODE_9; for example '7' gives KEYCODE_0 + 7,
            // which is KEYCODE_7. Other characters yield unrelated key codes, so only digit
            // strings fit.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            // Each digit is sent as a key down and then a key up, as a keyboard sends them.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** Opens the date dialog of a row, turns the picker to the date and confirms. */
    static void pickDate(View row, int year, int month, int day) {
        tap(row);
        // The dialog the row opened is taken to be the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        tap(dialog.findViewById(R.id.tv_pop_confirm));
    }

    /** Opens the wheel picker of a row and confirms what it shows; the choice lands 500 ms later. */
    static void confirmPicker(View row) {
        tap(row);
        // Wheel pickers are popup windows, which Robolectric tracks on the application shadow
        // rather than on the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_pop_confirm));
    }

    /**
     * Picks a photo from the gallery as the avatar: the avatar menu, the gallery (another app: it
     * answers with a photo) and the crop screen (it answers with the cropped square it wrote where
     * it was asked to), then the upload; waits for the upload's toast.
     */
    static void pickAvatar(Activity activity, View head) throws IOException {
        // Granted up front so the app's permission check passes and the gallery intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(head);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo));
        ShadowActivity shadow = shadowOf(activity);
        // The gallery is started for a result. The following getNextStartedActivity also takes
        // that start off the plain started-activity queue, so later nextStarted calls do not see
        // it.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = jpeg(File.createTempFile("gallery", ".jpg"));
        // The gallery's answer is a file Uri to a freshly written JPEG; receiveResult delivers it
        // to the activity's result handling.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        // The crop request must be for exactly the photo that was picked.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The app names the crop's destination in EXTRA_OUTPUT, and the test writes a JPEG there
        // before answering, as the crop screen would.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitForToast("头像上传成功");
    }

    /** A 640x640 JPEG, as the crop screen writes one. */
    static File jpeg(File file) throws IOException {
        // mkdirs lets an output path under a directory that does not exist yet be written. A file
        // with no parent would throw here.
        file.getParentFile().mkdirs();
        // A blank 640x640 RGB image is enough for the app to read and upload.
        ImageIO.write(new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** HTTP status of the server's user/detail for a token, asked outside the app. */
    static int status(String token) throws IOException {
        // accessKey is Unix seconds. It is sent with its signature from
        // HttpsRequestInterceptor.sign and the token, so the request carries the same headers as
        // the app's.
        long accessKey = System.currentTimeMillis() / 1000;
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server.url() + "jj/api/user/detail").openConnection();
        c.setRequestProperty("accessKey", String.valueOf(accessKey));
        c.setRequestProperty("sign", HttpsRequestInterceptor.sign(accessKey));
        c.setRequestProperty("token", token);
        try {
            // getResponseCode returns error statuses such as 401 without throwing, so callers
            // compare the number directly.
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
