/*
 * Helpers for team tests that set up state through the app's own HttpsService and drive team
 * screens under Robolectric. The API steps act as whichever account last stored its token with
 * TokenManager, so member leaves the new account acting and later calls run as it. Every API reply
 * passes through ok, which fails the test unless header.ret is 1. The screen steps poll through
 * waitFor, which keeps running the main looper via TestApp.waitFor until the fragment, row or
 * toast they look for exists.
 */
package cn.zallenia.jj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import cn.zallenia.jj.model.LoginResponseData;
import cn.zallenia.jj.model.Vmeta;
import cn.zallenia.jj.model.request.JoinTeamRequest;
import cn.zallenia.jj.model.request.LoginRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.mvp.network.TypedJsonString;
import cn.zallenia.jj.session.TokenManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the team tests share: acting as an account through the API, and driving team screens. */
final class TeamSteps {

    static HttpsService api() {
        return AppModule.getInstance().getHttps();
    }

    /** Stores the account's token as the login screen does, for setup steps through the API. */
    static void actAs(String mobile) {
        // The login reply's data supplies the token, refresh token, expiry and user id that
        // TokenManager stores, just as a UI login would.
        LoginResponseData data = api().login(Accounts.json(new LoginRequest(mobile, Accounts.PASSWORD))).data;
        TokenManager.saveTokenWithUser(data.token, data.refreshToken, data.expires_in, data.id);
    }

    /** A new account that joins the team with the given roles; returns its mobile (now acting). */
    static String member(String teamId, String nickname, Integer... roles) {
        // Registration comes first and actAs second, because join runs as whichever account last
        // stored its token.
        String mobile = Accounts.register(nickname);
        actAs(mobile);
        join(teamId, roles);
        return mobile;
    }

    static String code(String teamId) {
        // ok fails the test unless the server answered ret 1; only then is the team's code read
        // from the data.
        return ok(api().getTeamCode(teamId)).data.code;
    }

    /** The acting account joins the team with the given roles (player: position and jersey 7). */
    static void join(String teamId, Integer... roles) {
        // The roles go straight into the request; the same position string and jersey 7 go with
        // every join, whatever the roles.
        ok(api().joinTeam(Accounts.json(new JoinTeamRequest(teamId, roles, "中锋", 7))));
    }

    static Response ok(Response response) {
        // The server's msg becomes the failure message, so a refused call shows the server's
        // reason.
        assertEquals(response.header.msg, 1, response.header.ret);
        return response;
    }

    /** Imports a one-minute stadium recording (today's 07:30 on half court h2) into the team. */
    private static String importVideo(String teamId, String title, int minute) {
        // Today's date at 07:30 plus minute: minute 2 gives 07:32:00.000, and because Calendar is
        // lenient, minute 40 gives 30 + 40 = 70, which rolls over to 08:10.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30 + minute);
        // Seconds and milliseconds are cleared so that every start time is a whole minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        JsonObject body = new JsonObject();
        body.addProperty("teamId", teamId);
        body.addProperty("stadiumId", "s1");
        body.addProperty("halfCourtId", "h2");
        body.addProperty("cameraCode", "c21");
        body.addProperty("startTime", String.valueOf(c.getTimeInMillis()));
        // endTime is startTime plus 60000 ms, so each recording spans one minute and the next one
        // starts where it ends.
        body.addProperty("endTime", String.valueOf(c.getTimeInMillis() + 60000));
        body.addProperty("title", title);
        return ok(api().importStadium(new TypedJsonString(body.toString()))).data.vmeta;
    }

    /** Hands the main screen the intent another screen started, as singleTask does (onNewIntent). */
    static void reopen(Activity main, Intent intent) {
        // onNewIntent is protected on Activity, so it is called by reflection with Intent as its
        // declared parameter type.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /** Waits for an added fragment of that class in the activity and returns it. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // find returns null until the fragment is added and has a view, so waitFor keeps running
        // the looper until then.
        return waitFor(() -> find(activity.getSupportFragmentManager(), type));
    }

    /** Taps a tab of the team page and waits for its fragment. */
    static <T extends Fragment> T tab(Fragment team, int position, Class<T> type) {
        ((TabLayout) team.getView().findViewById(R.id.team_tablayout)).getTabAt(position).select();
        // The tab's fragment is looked up among the team fragment's child fragments, not among the
        // activity's fragments.
        return waitFor(() -> find(team.getChildFragmentManager(), type));
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        List<Fragment> added = manager.getFragments();
        // A null fragment list is treated as empty, so the search simply finds nothing and the
        // caller keeps polling.
        for (Fragment f : added == null ? Collections.<Fragment>emptyList() : added) {
            // Requiring isAdded and a view skips fragments that are still attaching or already
            // removed, so callers can search the returned fragment's views at once.
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Imports count videos titled V1..Vn into the team as the acting account; waits until ready. */
    static String[] importVideos(String teamId, int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            // Recording i, counted from 0, gets the title V(i+1) and starts i minutes after 07:30,
            // so a count of 3 gives V1 at 07:30, V2 at 07:31 and V3 at 07:32.
            ids[i] = importVideo(teamId, "V" + (i + 1), i);
        }
        // the server's import timer makes them ready in order, so the last one ready means all are
        TestApp.waitFor(() -> {
            List<Vmeta> ready = ok(api().vmetaList(teamId, "")).data.vmetaList;
            // An empty list keeps the poll going; the check relies on the list's first entry being
            // the last one imported.
            return !ready.isEmpty() && ready.get(0).getTitle().equals("V" + count);
        });
        return ids;
    }

    /** Runs a user action and returns the text of the toast it leads to. */
    static String toastAfter(Runnable action) {
        // Earlier toasts are cleared first, so the wait below can only end on a toast that this
        // action shows.
        ShadowToast.reset();
        action.run();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static <T> T waitFor(Supplier<T> value) {
        Object[] found = new Object[1];
        // The one-element array lets the lambda keep the last value it fetched, because a lambda
        // cannot assign a local; each poll calls value once and the wait stops at the first
        // non-null result.
        TestApp.waitFor(() -> (found[0] = value.get()) != null);
        // The cast cannot be checked because of erasure; the Supplier's type is the only bound on
        // what was stored.
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** In the open roles dialog ticks roles (1 coach, 2 player, 3 statistician) and confirms. */
    static void pickRoles(int... roles) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Role r ticks boxes[r - 1], so role 1 ticks checkBox_2 and role 3 ticks checkBox_4; a
        // role outside 1..3 throws ArrayIndexOutOfBoundsException.
        int[] boxes = {R.id.checkBox_2, R.id.checkBox_3, R.id.checkBox_4};
        for (int role : roles) {
            ((CheckBox) dialog.findViewById(boxes[role - 1])).setChecked(true);
        }
        // Only the listed boxes are set; the others keep whatever state the dialog gave them.
        dialog.findViewById(R.id.tv_pop_confirm).performClick();
    }

    /** Confirms the open position picker (first entry, 组织后卫) and waits for the pick. */
    static void pickFirstPosition() {
        // The latest popup window that the application showed is taken to be the position picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
        shadowIdle(600);
    }

    static void shadowIdle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due, without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's drag up on the list's frame, after scrolling the list to its end. */
    static void pullUp(View frame, RecyclerView list) {
        // The list is scrolled to its last item before the drag, and the short idle lets that
        // scroll run first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowIdle(100);
        float x = frame.getWidth() / 2f;
        // The gesture starts at the frame's horizontal centre, 80% of the way down, and moves 40
        // px up every 10 ms for ten steps: on a 1000 px frame it goes from y 800 to 400.
        float y = frame.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        // The release comes 120 ms after the press, at the same height as the last move.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The row view of a list at a data position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests the scroll; the holder exists once the looper has run a
        // layout, so the row is polled for.
        return waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }
}
