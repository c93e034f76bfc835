/*
 * Setup helpers for the transfer tests, each preparing one piece of device or server state before
 * a test opens a screen. mountStorage must run first: it mounts external storage and registers
 * MediaStoreRows under the media store authority, so the rows that mediaStoreUri inserts are the
 * ones a later query by that URI returns. videoFile and metadata describe a local video to the
 * app, network picks Wi-Fi or mobile, and loginWithTeam signs a new user in. serverVideo then
 * uploads a file as that user into the team whose id the login stored in preferences.
 */
package cn.zallenia.jj;

import backend.Uploads;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.zallenia.jj.activity.MainActivity;
import cn.zallenia.jj.model.request.UploadVideoRequest;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.mvp.network.Response;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup shared by the Transfer*Test classes: video files on the device's storage and in its media
 * store, their metadata for the shadow MediaMetadataRetriever, the kind of network, a logged-in user
 * with a team, and videos already on the server.
 */
final class TransferFixture {

    /** Stand-in for the system's media store provider: rows with an _data column. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Paths are kept in insert order; a path's row id is its index plus one.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            // The id is the URI's last segment, so id 1 returns the first inserted path; a
            // non-numeric segment throws NumberFormatException, an unknown id throws
            // IndexOutOfBoundsException, and projection, selection and order are ignored.
            int id = Integer.parseInt(uri.getLastPathSegment());
            cursor.addRow(new Object[]{id, paths.get(id - 1)});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Video.Media.DATA));
            // The returned URI is the given one with the new row count appended, so the third
            // insert gets id 3.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as MP4, whatever the URI.
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private TransferFixture() {
    }

    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /**
     * A file of the given size in the phone's camera folder: an MP4 of one minute (ftyp, moov with
     * mvhd, as the backend writes them) and random media bytes (mdat).
     */
    static File videoFile(String name, int size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] data = new byte[size];
        // The generator is seeded with the name's hash, so the same name always gives the same
        // bytes.
        new Random(name.hashCode()).nextBytes(data);
        // Its result is not used: the header boxes go into data itself, so the file stays exactly
        // size bytes long.
        Uploads.mp4(60000, data);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** What the phone's media framework reports for the file. */
    static void metadata(File file, long durationMs, int width, int height, int rotation, String mime) {
        String path = file.getAbsolutePath();
        // The values are keyed by absolute path, so the shadow retriever returns them only for
        // that same path; numbers are stored as decimal strings.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
    }

    /** The file's row in the media store, as the video picker hands it back. */
    static Uri mediaStoreUri(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // The insert goes through the content resolver to MediaStoreRows, which keeps only the
        // _data path; the returned URI ends in the new row id.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Wi-Fi (true) or mobile data (false). */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of type Wi-Fi or mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : 13, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A new user logged in through the login screen, with a team of their own; returns the main
     * screen once it shows the team and knows the user.
     */
    static MainActivity loginWithTeam(String nickname, String teamName) {
        // register returns the mobile number, which serves as the login name.
        Accounts.login(Accounts.register(nickname), Accounts.PASSWORD);
        Accounts.createTeam(teamName);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen counts as ready once the last team id is in preferences, the same key
        // that teamId reads, and UserStore has a user id.
        TestApp.waitFor(() -> !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("key_last_team"))
                && UserStore.getUserId() != null);
        return main;
    }

    /** The message of the app's alert dialog (DialogHelper) showing last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown, the last one is no longer showing, or it has no
        // tip_msg view, so callers can assert that no prompt appeared.
        View msg = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tip_msg);
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    /** Lays out a list inside a dialog and taps its row. */
    static void clickRow(Dialog dialog, int recyclerId, int position) {
        RecyclerView list = (RecyclerView) dialog.findViewById(recyclerId);
        // Without a measure and layout the list has no view holders, so it is sized at exactly
        // 1080 wide and at most 1920 tall, then laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // A position whose row does not fit in those 1920 px has no holder and throws
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String teamId() {
        return PreferenceHelper.getInstance().getString("key_last_team");
    }

    /**
     * A video of the team uploaded by the logged-in user straight through the API and the upload
     * SDK (the upload screens have their own test); returns its vmeta id.
     */
    static String serverVideo(String title, File file) {
        HttpsService api = AppModule.getInstance().getHttps();
        UploadVideoRequest request = new UploadVideoRequest();
        request.setTitle(title);
        request.setTeamId(teamId());
        // The declared duration of 60000 ms matches the one-minute MP4 that videoFile writes.
        request.setWidth(1280);
        request.setHeight(720);
        request.setDate("2024-05-01 10:00");
        request.setDuration(60000);
        Response created = api.upLoad(Accounts.json(request));
        assertEquals(created.header.msg, 1, created.header.ret);
        // The storage key is built from the new video id and the declared size: a video id v9
        // gives video/jj/test/v9_1280_720.mp4.
        String key = "video/jj/test/" + created.data.video + "_1280_720.mp4";
        // The upload SDK sends the file synchronously with a fresh upload token; the assertion
        // message is the SDK's description of its response.
        ResponseInfo sent = UploadTaskManager.getUploadManager()
                .syncPut(file.getAbsolutePath(), key, api.getUptoken().data.token, null);
        assertTrue(sent.toString(), sent.isOK());
        // Reports the stored key for the created video id; the method returns the vmeta id only
        // after this call succeeds.
        Response finished = api.uploadFinish(Accounts.json(new UploadFinish(key, created.data.video)));
        assertEquals(finished.header.msg, 1, finished.header.ret);
        return created.data.vmeta;
    }

    /**
     * The body of the upload-finish call, holding the storage key and the video id.
     */
    private static class UploadFinish {
        final String key;
        final String videoId;

        UploadFinish(String key, String videoId) {
            this.key = key;
            this.videoId = videoId;
        }
    }
}
