/*
 * Downloads an APK from the URL in the intent's "key_package_url" extra on the IntentService
 * worker thread, writes it into a freshly recreated file, and on success starts installation,
 * otherwise deletes the partial file. onHandleIntent drives the whole flow: prepareDownloadFile,
 * then createConnection with manual redirect following, then the read loop.
 * showProgressNotification must run before updateProgressNotification, because it creates the
 * RemoteViews, the notification and the manager they reuse. The notification manager and the
 * progress listener are static, so cancelNotification and setProgressListener work without a
 * service instance. Both the success path and the failure path clear the "apkdowning" preference
 * flag.
 */
package cn.zallenia.jj.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.FileUtils;
import cn.zallenia.jj.util.PreferenceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;

public class DownloadPackageService extends IntentService {

    /**
     * Receives the percentage 0..100, truncated from downloaded/total*100, after every read, and a
     * final 100 once installation has been launched.
     */
    public static interface ProgressListener {
        public void onProgress(int currentProgress);
    }
    /**
     * The system creates services through a no-argument constructor, so this one supplies the
     * worker thread name.
     */
    public DownloadPackageService() {
        super("DownloadPackageService");
    }

    public DownloadPackageService(final String name) {
        super(name);
    }


    /**
     * Intents are handled one at a time on the worker thread; it returns without any notification
     * if the URL extra is empty or the target file cannot be created.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        final String url = intent.getStringExtra("key_package_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final File downloadFile = prepareDownloadFile();
        if (downloadFile == null) {
            return;
        }
        final String downloadFilePath = downloadFile.getPath();

        // total is the announced content length, downloadedCount is the running byte sum, and
        // newCount counts the bytes since the last notification refresh.
        int total = 0;
        int downloadedCount = 0;
        int newCount = 0;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            //连接网络
            connection = createConnection(url);
            int statusCode = connection.getResponseCode();
            //处理跳转
            int redirectTime = 0;
            while (statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                    && redirectTime++ < 5) {
                //生成新连接
                final HttpURLConnection redirected = connection;
                connection = createConnection(redirected.getHeaderField("Location"));
                redirected.disconnect();
                statusCode = connection.getResponseCode();
            }
            if (statusCode == HttpURLConnection.HTTP_OK) {
                total = connection.getContentLength();
                showProgressNotification(total);
                inputStream = connection.getInputStream();
                // Append mode, but prepareDownloadFile has just recreated the file empty, so
                // writing starts at offset 0.
                outputStream = new FileOutputStream(downloadFilePath, true);
                final byte[] byteBuffer = new byte[1024 * 4];
                int len = -1;
                while ((len = inputStream.read(byteBuffer)) != -1) {
                    outputStream.write(byteBuffer, 0, len);
                    downloadedCount = downloadedCount + len;
                    newCount = newCount + len;
                    // Example: total 2,000,000 and downloaded 500,000 give 0.25, so the listener
                    // receives 25.
                    final float percent = downloadedCount / (float) total;
                    if (progressListener != null) {
                        progressListener.onProgress((int) (percent * 100));
                    }

                    // Refreshes the notification only after 500 KB (512,000 bytes) have arrived
                    // since the last refresh; with full 4 KB reads that is once every 125 reads
                    // rather than on every read.
                    if (newCount >= 500 * 1024) {
                        updateProgressNotification(downloadedCount, total);
                        newCount = 0;
                    }
                }
                installDownloadedApk(downloadFilePath);
                if (progressListener != null) {
                    progressListener.onProgress(100);
                }
            } else {
                discardDownload(downloadFilePath);
            }

        } catch (final FileNotFoundException error) {
            discardDownload(downloadFilePath);
            error.printStackTrace();
        } catch (final MalformedURLException error) {
            discardDownload(downloadFilePath);
            error.printStackTrace();
        } catch (final IOException error) {
            discardDownload(downloadFilePath);
            error.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * HttpURLConnection follows same-protocol redirects on its own; any 302 it still returns, such
     * as one that changes protocol, is left to the loop in onHandleIntent. The 15-second limits
     * apply separately to connecting and to each read.
     */
    private HttpURLConnection createConnection(final String url) throws IOException {

        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Reposts under id 8, so the existing notification is replaced instead of a new one being
     * added.
     */
    private void updateProgressNotification(final int downloadedCount, final int totalCount) {

        remoteViews.setTextViewText(R.id.tv_progress, formatPercent(downloadedCount, totalCount));
        remoteViews.setProgressBar(R.id.pb_progress, totalCount, downloadedCount, false);
        notificationManager.notify(8, notification);
    }

    /**
     * The progress notification is removed before FileUtils.installApk is given the file.
     */
    private void installDownloadedApk(final String filePath) {

        cancelNotification();
        FileUtils.installApk(getApplicationContext(), filePath);//根据路劲运行安装程序
        PreferenceHelper.getInstance().putBoolean("apkdowning", false);
    }

    private void discardDownload(final String filePath) {

        cancelNotification();
        final File fileToDiscard = new File(filePath);
        if (fileToDiscard.exists()) {
            fileToDiscard.delete();
        }
        PreferenceHelper.getInstance().putBoolean("apkdowning", false);
    }

    /**
     * Static so other code can remove the notification without a service instance; it does nothing
     * while notificationManager is still null.
     */
    public static void cancelNotification() {

        if (notificationManager != null) {
            notificationManager.cancel(8);
        }
    }


    /**
     * Set by showProgressNotification and reused by every progress update.
     */
    private RemoteViews remoteViews;
    private static NotificationManager notificationManager;
    private Notification notification;

    /**
     * The progress bar's maximum is the byte count, so updateProgressNotification can pass raw
     * byte counts.
     */
    private void showProgressNotification(final int totalCount) {

        remoteViews = createRemoteViews();
        remoteViews.setTextViewText(R.id.tv_progress, "0%");
        remoteViews.setProgressBar(R.id.pb_progress, totalCount, 0, false);
        notification = buildNotification(remoteViews);
        notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(8, notification);
    }

    private RemoteViews createRemoteViews() {

        return new RemoteViews(getApplication().getPackageName(), R.layout.remote_download_apk);
    }

    private Notification buildNotification(final RemoteViews remoteViews) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker("新版本开始下载");
        builder.setContent(remoteViews);
        // Ongoing, so the user cannot swipe it away; it leaves only through cancel(8).
        builder.setOngoing(true);
        return builder.build();
    }

    /**
     * Deletes any file left at FileUtils.getApkFilePath and creates an empty one; returns null
     * when creation throws, which makes onHandleIntent stop.
     */
    private File prepareDownloadFile() {
        final String apkFilePath = FileUtils.getApkFilePath();
        final File downloadFile = new File(apkFilePath);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        try {
            downloadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return downloadFile;
    }

    /**
     * Example: 1,048,576 of 4,194,304 gives 0.25, which formats as "25%" in the default locale,
     * with no fraction digits.
     */
    public String formatPercent(final int count, final int total) {

        final NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(0);
        return format.format(Double.valueOf(count).doubleValue() / Double.valueOf(total).doubleValue());
    }

    /**
     * A single static slot, so a caller can register before the service starts; each
     * setProgressListener call replaces the previous listener, and null stops callbacks.
     */
    private static ProgressListener progressListener;

    public static void setProgressListener(final ProgressListener progressListener) {
        DownloadPackageService.progressListener = progressListener;
    }
}
