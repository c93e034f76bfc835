/*
 * Tests the profile screen under Robolectric against the test server. The first test follows a
 * registered user from the me page into UserinfoActivity, changes every field through the real
 * pickers and saves. It then checks both the screens and the user stored on the server. The second
 * test saves a profile again and again, filling one field at a time, so each check fires in turn.
 * AccountSteps supplies the picker, date and avatar steps, and TestApp.waitFor polls until
 * asynchronous work shows.
 */
package cn.zallenia.jj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.UserinfoActivity;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.mvp.AppModule;

import static cn.zallenia.jj.AccountSteps.confirmPicker;
import static cn.zallenia.jj.AccountSteps.pickAvatar;
import static cn.zallenia.jj.AccountSteps.pickDate;
import static cn.zallenia.jj.AccountSteps.tap;
import static cn.zallenia.jj.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    /**
     * Reads a TextView's text from the activity's whole window, not only from its content view.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the wheel picker of a row, taps the row under the middle one and confirms. */
    private static void pickNext(View row) {
        tap(row);
        // The picker opens in a PopupWindow, so it is found through the application shadow rather
        // than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = popup.getContentView().findViewById(R.id.popupvindow_picker_hundred);
        // The wheel has no size until it is laid out, and a tap position computed earlier would be
        // wrong.
        TestApp.waitFor(() -> wheel.getHeight() > 0);
        // Matches LoopView's row height, twice the 18sp text size rounded, so y below lands
        // exactly one row under the middle.
        float rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()) * 2);
        float x = wheel.getWidth() / 2f;
        // One row below the centre: LoopView treats a short press here as a tap and turns that
        // row, the next item, to the middle.
        float y = wheel.getHeight() / 2f + rowHeight;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same coordinates, 50 ms apart, so the movement stays within the touch slop and counts as
        // a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The wheel turns for 200 ms before it settles on that row; the screen's frames (which the
        // test host does not draw by itself) move it.
        Canvas screen = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing the parent drives LoopView.computeScroll; 500 ms covers the 200 ms snap plus the
        // frame that reports the selection.
        TestApp.waitFor(() -> {
            ((View) wheel.getParent()).draw(screen);
            return SystemClock.uptimeMillis() > now + 500;
        });
        tap(popup.getContentView().findViewById(R.id.tv_pop_confirm));
    }

    @Test
    public void mePageShowsTheServersUserAndMyInfoSavesIt() throws Exception {
        String mobile = Accounts.register("Lina");
        ActivityController<MainActivity> main = AccountSteps.login(mobile, Accounts.PASSWORD);
        View me = AccountSteps.mePage(main.get());
        // Waits because the name arrives from the server asynchronously.
        TestApp.waitFor(() -> "Lina".equals(text(me, R.id.user_name)));

        tap(me.findViewById(R.id.my_info_lay));
        // The me page starts the info screen through an intent; the test builds that activity and
        // stops main, as a real screen switch would.
        Intent intent = Accounts.nextStarted(main.get());
        main.pause().stop();
        UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get();
        // These five values are what the screen shows before any edit; only sex and weight are
        // then moved, one step each.
        assertEquals("Lina", text(info, R.id.user_name_edit));
        assertEquals("1990-01-01", text(info, R.id.user_birthday));
        assertEquals("男", text(info, R.id.user_sex));
        assertEquals("180cm", text(info, R.id.user_height));
        assertEquals("75kg", text(info, R.id.user_weight));

        ((EditText) info.findViewById(R.id.user_name_edit)).setText("Lina Li");
        pickDate(info.findViewById(R.id.user_birthday_lay), 1992, 6, 15);
        // pickNext always takes the row after the current one, so sex moves to the second option
        // and weight goes from 75 to 76 kg.
        pickNext(info.findViewById(R.id.user_sex_lay));
        TestApp.waitFor(() -> "女".equals(text(info, R.id.user_sex)));
        pickNext(info.findViewById(R.id.user_weight_lay));
        TestApp.waitFor(() -> "76kg".equals(text(info, R.id.user_weight)));
        pickAvatar(info, info.findViewById(R.id.user_head_lay));
        // The right title area saves; the left one leaves the screen.
        tap(info.findViewById(R.id.title_right_layout));
        waitForToast("修改成功");
        tap(info.findViewById(R.id.title_left_layout));
        assertTrue(info.isFinishing());

        // The me page must show the new name as soon as the main activity comes back.
        main.restart().resume();
        assertEquals("Lina Li", text(me, R.id.user_name));
        // Read back from the server to prove the save reached it; height stays at 180 because it
        // was never picked.
        User saved = AppModule.getInstance().getHttps().getUserInfo().data;
        assertEquals("1992-06-15", saved.getBirthday());
        assertEquals("女", saved.getGender());
        assertEquals(180, saved.getHeight());
        assertEquals(76, saved.getWeight());
        // Passing the URL as the message shows it if the prefix check fails.
        assertTrue(saved.getAvatar(), saved.getAvatar().startsWith(TestApp.server.url() + "files/avatar/jj/"));

        // on a second visit the spinner shows again while my info is saved
        tap(me.findViewById(R.id.my_info_lay));
        UserinfoActivity again = Robolectric.buildActivity(UserinfoActivity.class, Accounts.nextStarted(main.get())).setup().get();
        // Clears the toasts from the first save, so waitForToast can match only the second save's
        // toast.
        ShadowToast.reset();
        tap(again.findViewById(R.id.title_right_layout));
        // The spinner must be up right after the tap and gone once the success toast has appeared.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitForToast("修改成功");
        assertFalse(spinner.isShowing());

        // Logged in anew (the login screen drops the stored user), the page shows it from the server.
        View reloaded = AccountSteps.mePage(AccountSteps.login(mobile, Accounts.PASSWORD).get());
        TestApp.waitFor(() -> "Lina Li".equals(text(reloaded, R.id.user_name)));
    }

    @Test
    public void profileChecksEachFieldInOrder() {
        // Built without an intent, so every field starts empty and each save stops at the first
        // empty or invalid field.
        UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        View save = info.findViewById(R.id.title_right_layout);
        EditText name = (EditText) info.findViewById(R.id.user_name_edit);
        tap(save);
        waitForToast("姓名不能为空");
        name.setText("A");
        tap(save);
        // One character and eleven characters get the same toast, which tests both sides of the
        // length range.
        waitForToast("昵称需2~10个字符");
        name.setText("ABCDEFGHIJK");
        tap(save);
        waitForToast("昵称需2~10个字符");
        name.setText("Li Lei");
        tap(save);
        waitForToast("生日不能为空");
        pickDate(info.findViewById(R.id.user_birthday_lay), 1990, 1, 1);
        tap(save);
        waitForToast("性别不能为空");
        // confirmPicker accepts the picker's current item unchanged, which is enough to fill the
        // field.
        confirmPicker(info.findViewById(R.id.user_sex_lay));
        TestApp.waitFor(() -> !text(info, R.id.user_sex).isEmpty());
        tap(save);
        waitForToast("身高不能为空");
        confirmPicker(info.findViewById(R.id.user_height_lay));
        TestApp.waitFor(() -> !text(info, R.id.user_height).isEmpty());
        tap(save);
        waitForToast("体重不能为空");
    }
}
