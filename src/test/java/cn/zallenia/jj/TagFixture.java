/*
 * Shared setup for the tagging tests, mixing screens with direct API calls. loginWithTeam
 * registers, logs in, creates a team, rebuilds the main screen and waits until that team is stored
 * as current. uploadVideo runs the three upload steps: create the record, post a generated MP4 as
 * a multipart form to the test server, then mark it finished; saveTagLog posts points whose tags
 * are looked up by name. The view helpers walk visible views depth-first to find and tap text,
 * collect texts, pull a list up, and answer DialogHelper dialogs by button text. forgetStarted
 * drains the started-activity queue so that Accounts.nextStarted sees only screens started
 * afterwards.
 */
package cn.zallenia.jj;

import backend.Uploads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.activity.VideoDetailActivity;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.model.request.JoinTeamRequest;
import cn.zallenia.jj.model.request.SaveTagRequest;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Setup for the tagging tests: a team, a team video with a real MP4 behind it, a second member. */
final class TagFixture {
    static final String VIDEO_TITLE = "周末对抗赛";
    static final String VIDEO_DATE = "2024-05-01 15:30";
    /** Size of the uploaded file: 1.5 MB. */
    static final int VIDEO_BYTES = 1572864;

    private TagFixture() {
    }

    /**
     * A new user logs in, creates a team and opens the main screen again, which makes it the current
     * team; returns that main screen (teamId() gives the team).
     */
    static MainActivity loginWithTeam(String nickname, String teamName) {
        // Storage and Wi-Fi are set before any screen is built, so no screen meets the unmounted
        // or mobile-data case.
        phone();
        String mobile = Accounts.register(nickname);
        Accounts.login(mobile, Accounts.PASSWORD);
        String teamId = Accounts.createTeam(teamName);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> teamId.equals(teamId()));
        // Drops whatever the main screen started while loading, so the caller's first nextStarted
        // is its own.
        forgetStarted();
        return main;
    }

    static String teamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    /**
     * The phone: its storage mounted (downloads go there) and on Wi-Fi (else the player first asks
     * whether to play over mobile data).
     */
    static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected, available Wi-Fi network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Uploads a video of the given length to the team as the logged-in user, as the upload job does. */
    static String uploadVideo(String teamId, String title, long durationMs) {
        HttpsService api = AppModule.getInstance().getHttps();
        UploadVideoRequest request = new UploadVideoRequest();
        request.setTitle(title);
        request.setTeamId(teamId);
        request.setDate(VIDEO_DATE);
        request.setFormat("mp4");
        request.setWidth(1280);
        request.setHeight(720);
        request.setSize(VIDEO_BYTES);
        request.setDuration(durationMs);
        // Step one creates the record; ret 1 is success, and the server's msg becomes the
        // assertion message.
        Response upload = api.upLoad(Accounts.json(request));
        assertEquals(upload.header.msg, 1, upload.header.ret);
        // The upload token is fetched after the record exists, and the file key is built from the
        // new vmeta id.
        String token = api.getUptoken().data.token;
        String key = "video/" + upload.data.vmeta + ".mp4";
        assertEquals(200, formUpload(key, token, mp4(durationMs)));
        Map<String, String> finish = new HashMap<>();
        finish.put("key", key);
        // The finish call names both the stored key and the video id, which is a separate id from
        // vmeta.
        finish.put("videoId", upload.data.video);
        Response finished = api.uploadFinish(Accounts.json(finish));
        assertEquals(finished.header.msg, 1, finished.header.ret);
        // Callers get the vmeta id, which is what the detail screen and the tag log take.
        return upload.data.vmeta;
    }

    /**
     * Saves a tag log for the video through the API as the logged-in user (the marking job has its
     * own test): a point at each time, its clip 3 s before (from 0 at the earliest) to 3 s after,
     * with the named tags.
     */
    static void saveTagLog(String teamId, String vmetaId, long[] times, String[][] tagNames) {
        HttpsService api = AppModule.getInstance().getHttps();
        Map<String, Tag> byName = new HashMap<>();
        // Flattens every tag type into a name-to-tag map; a name that appears under two types
        // keeps the later tag.
        for (TagType type : api.tags(teamId).data.tagTypeList) {
            for (Tag tag : type.getTagList()) {
                byName.put(tag.getName(), tag);
            }
        }
        List<MyPoint> points = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // For 1000 the arguments are 1000, 1000, 0, 0, 4000; for 20000 they are 20000, 0, 0,
            // 17000, 23000.
            MyPoint point = new MyPoint(times[i], times[i] % 10000, 0, Math.max(0, times[i] - 3000), times[i] + 3000);
            // Points are numbered from 1 in the order of times.
            point.setNumber(i + 1);
            ArrayList<Tag> tags = new ArrayList<>();
            for (String name : tagNames[i]) {
                tags.add(byName.get(name));
            }
            point.setTags(tags);
            points.add(point);
        }
        Response saved = api.saveTag(Accounts.json(new SaveTagRequest(teamId, vmetaId, points)));
        assertEquals(saved.header.msg, 1, saved.header.ret);
    }

    /** Qiniu's form upload (multipart token, key, file) to the upload host; returns the HTTP status. */
    static int formUpload(String key, String token, byte[] data) {
        try {
            // nanoTime gives each request its own boundary.
            String boundary = "tagfixture" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server.url()).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = c.getOutputStream();
            // The token and key text parts go before the file part.
            for (String[] field : new String[][]{{"token", token}, {"key", key}}) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                        + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            // The closing boundary ends with "--" after the file bytes.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            // Reading the code sends the request and waits for the reply; an I/O failure becomes
            // an unchecked IllegalStateException.
            int status = c.getResponseCode();
            c.disconnect();
            return status;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user joins the team as a player (role 2: may tag videos) and is the one logged in. */
    static void loginAsPlayer(String teamId, String nickname) {
        // The code is fetched while the previous user is still logged in; the new user then checks
        // that it leads to this team before joining.
        String code = AppModule.getInstance().getHttps().getTeamCode(teamId).data.code;
        String mobile = Accounts.register(nickname);
        Accounts.login(mobile, Accounts.PASSWORD);
        HttpsService api = AppModule.getInstance().getHttps();
        assertEquals(teamId, api.validateCode(code).data.team);
        Response joined = api.joinTeam(Accounts.json(new JoinTeamRequest(teamId, new Integer[]{2}, "前锋", 9)));
        assertEquals(joined.header.msg, 1, joined.header.ret);
        forgetStarted();
    }

    /** Drops the screens started so far, so that Accounts.nextStarted sees the next one. */
    static void forgetStarted() {
        // Each call removes one recorded intent, so the empty loop ends when none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The video's detail screen, as the video lists open it. */
    static VideoDetailActivity openDetail(String vmetaId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("vmeta_id", vmetaId);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    /** A minimal MP4 (ftyp, moov/mvhd with the duration, mdat padding up to VIDEO_BYTES). */
    static byte[] mp4(long durationMs) {
        // A zero-filled buffer of VIDEO_BYTES becomes the padded MP4.
        return Uploads.mp4(durationMs, new byte[VIDEO_BYTES]);
    }

    /** The texts of all shown text views under a view, in layout order (lists included). */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown text view with this text, or the nearest clickable view around it (a list row). */
    static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        View v = found;
        // Climbs to the first ancestor with a click listener; if none has one, the root is
        // clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Scrolls the list to its end and drags the frame up by twice the pull distance, as a user pulls up to load more. */
    static void pullUp(View frame, RecyclerView list) {
        // Scrolls to the last item and idles so the layout is done before the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = frame.getWidth() / 2f;
        float from = frame.getHeight() * 0.9f;
        // The drag rises 2 × 60 dp: at density 1 that is 120 px, in ten moves 10 ms apart, with UP
        // at 120 ms.
        float to = from - 2 * 60 * frame.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Scrolls the list until a row shows the text, then taps that row. */
    static void tapInList(ListView list, String text) {
        // Selects one index after another until the text is shown or the list ends; tapText then
        // fails with the texts it saw if the text never appeared.
        for (int i = 0; i < list.getCount() && find(list, text) == null; i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tapText(list, text);
    }

    /** The row of the list that shows the text. */
    static View rowOf(ViewGroup list, String text) {
        View row = find(list, text);
        // Climbs to the direct child of the list; the text must be present.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text match; the first hit in depth-first child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the latest dialog of DialogHelper, or null when none shows. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it has been dismissed.
        View msg = dialog == null || !dialog.isShowing() ? null : dialog.getWindow().findViewById(R.id.tip_msg);
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    /** Taps the button of the latest dialog of DialogHelper that carries this text. */
    static void answerDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The three buttons are checked in order, and only a visible one with exactly this text is
        // tapped; otherwise an AssertionError lists the dialog's texts.
        for (int id : new int[]{R.id.bt_frist, R.id.bt_second, R.id.bt_three}) {
            TextView b = (TextView) dialog.getWindow().findViewById(id);
            if (b.getVisibility() == View.VISIBLE && button.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button + " in " + texts(dialog.getWindow().getDecorView()));
    }
}
