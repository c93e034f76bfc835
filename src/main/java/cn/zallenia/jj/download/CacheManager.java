/*
 * Runs a download queue. addTask stores a row; startDownload then either moves it into running and
 * starts a DownloadTask thread, or puts its key in waiting. Every end of a task frees a slot,
 * which startNextWaiting fills from the head of waiting. The running map and the waiting list are
 * touched only from the main thread; the worker thread shares just the DownloadItem. Its writes
 * are guarded by the item's lock and the task's stopped flag, so the thread never overwrites a
 * pause, cancel or retry done on the main thread. Worker results come back through mainHandler to
 * onTaskEnded and the static listener.
 */
package cn.zallenia.jj.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.zallenia.jj.event.DownloadCompleteEvent;
import cn.zallenia.jj.g.presentation.DownloadCompleteView;
import cn.zallenia.jj.presenter.DownloadCompletePresenter;
import cn.zallenia.jj.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Downloads videos to FileUtils.getDownloadPath, at most MAX_RUNNING at a time; the others wait in
 * a queue. Each download runs on its own thread, resumes from the bytes already in its file with
 * a Range request, and keeps its state and progress in DownloadDbTool's table. The public methods
 * and the listener run on the main thread. A finished download is reported to the server.
 */
public class CacheManager {
    private static final String TAG = "reeejj_CacheManager";
    /**
     * Example: with two keys running, a third startDownload only appends to waiting; it starts
     * when one of the two ends, pauses or is cancelled.
     */
    private static final int MAX_RUNNING = 2;

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static CacheManager instance;
    /**
     * Static, so every caller shares it and it survives release; it is read on the main thread.
     */
    private static TransferListener listener;

    /**
     * Worker threads post progress and endings here, so listener calls and changes to the running
     * map stay on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds a key only while its thread is meant to run; onTaskEnded compares the stored task with
     * the ending one to tell a current task from a stale one.
     */
    private final Map<String, DownloadTask> running = new HashMap<>();
    /**
     * FIFO: startNextWaiting polls from the head, so queued keys start in the order they were
     * queued.
     */
    private final LinkedList<String> waiting = new LinkedList<>();
    /**
     * Created on the first finished download and dropped by release.
     */
    private DownloadCompletePresenter reportPresenter;

    private CacheManager() {
    }

    public synchronized static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * null stops the callbacks.
     */
    public static void setTransferListener(TransferListener transferListener) {
        listener = transferListener;
    }

    /**
     * Stores a new download as waiting (state 3) with its local file path. An item whose key is
     * already stored is left as it is.
     */
    public void addTask(DownloadItem item) {
        // An existing row keeps its state, path and progress, so adding the same url again does
        // not reset it.
        if (DownloadDbTool.find(item.getKey()) != null) {
            return;
        }
        item.setLocalPath(FileUtils.getDownloadPath(fileNameOf(item.getKey())));
        // The row is marked waiting (3), but the key is not put in waiting, so nothing runs until
        // startDownload is called.
        item.setFileState(3);
        item.setUploadProgress(0);
        item.setFinished(0);
        DownloadDbTool.insert(item);
    }

    /**
     * Starts the stored download of this key, or queues it (state 3) while MAX_RUNNING others
     * run. Does nothing for an unknown key or one already running.
     */
    public void startDownload(String key) {
        if (running.containsKey(key)) {
            return;
        }
        DownloadItem item = DownloadDbTool.find(key);
        if (item == null) {
            return;
        }
        if (running.size() >= MAX_RUNNING) {
            // Checked so that starting the same key again does not queue it twice.
            if (!waiting.contains(key)) {
                waiting.add(key);
            }
            item.setFileState(3);
            DownloadDbTool.insert(item);
            notifyUpdated(item);
            return;
        }
        // Removes the key if it was queued and a slot is now free, for example a queued item
        // started by hand after another ended.
        waiting.remove(key);
        item.setFileState(0);
        DownloadDbTool.insert(item);
        DownloadTask task = new DownloadTask(item);
        // Put in running before the thread starts, so onTaskEnded always finds this task under its
        // key.
        running.put(key, task);
        notifyUpdated(item);
        new Thread(task, "download-" + fileNameOf(key)).start();
    }

    /**
     * Stops or unqueues the download and stores it as paused (state 4), keeping the bytes
     * written so far.
     */
    public void pauseDownload(String key) {
        waiting.remove(key);
        DownloadItem item;
        // The running task's item is used rather than a fresh read, because it is the object the
        // thread locks and writes.
        DownloadTask task = running.remove(key);
        if (task != null) {
            item = task.item;
            // stop sets stopped under the item's lock, so after it the thread's saveProgress and
            // finish skip their writes and the state 4 stored below stays.
            task.stop();
        } else {
            item = DownloadDbTool.find(key);
            if (item == null) {
                return;
            }
        }
        synchronized (item) {
            item.setFileState(4);
            DownloadDbTool.insert(item);
        }
        if (listener != null) {
            listener.onStopped(item);
        }
        // The freed slot goes to the next queued key.
        startNextWaiting();
    }

    /**
     * Stops or unqueues the download and deletes its row. The caller deletes the file.
     */
    public void cancelDownload(String key) {
        waiting.remove(key);
        DownloadTask task = running.remove(key);
        if (task != null) {
            task.stop();
        }
        // Unlike pause, no listener callback is made here.
        DownloadDbTool.delete(key);
        startNextWaiting();
    }

    /**
     * Starts the download again from the first byte.
     */
    public void retryDownload(String key) {
        waiting.remove(key);
        DownloadTask task = running.remove(key);
        if (task != null) {
            task.stop();
        }
        DownloadItem item = DownloadDbTool.find(key);
        if (item == null) {
            return;
        }
        DownloadDbTool.updateState(key);
        // With the file gone, the new task finds no bytes on disk, sends no Range header and
        // writes from the start.
        FileUtils.deleteFile(item.getLocalPath());
        // startDownload may queue the key instead of running it while two others run.
        startDownload(key);
    }

    /**
     * On logout: stops every download and stores running and queued ones as paused (state 4), so
     * they can be started again from the transfer list.
     */
    public void release() {
        // Each task is stopped before its state is written, so its thread cannot write over the
        // paused state.
        for (DownloadTask task : running.values()) {
            task.stop();
            synchronized (task.item) {
                task.item.setFileState(4);
                DownloadDbTool.insert(task.item);
            }
        }
        running.clear();
        for (String key : waiting) {
            DownloadItem item = DownloadDbTool.find(key);
            if (item != null) {
                item.setFileState(4);
                DownloadDbTool.insert(item);
            }
        }
        waiting.clear();
        // The next finished download creates a new presenter.
        if (reportPresenter != null) {
            reportPresenter.onPause();
            reportPresenter = null;
        }
    }

    private void startNextWaiting() {
        // A polled key whose row is gone or that is already running is skipped by startDownload
        // without taking a slot, so the loop goes on to the next key.
        while (running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            startDownload(waiting.poll());
        }
    }

    private void notifyUpdated(DownloadItem item) {
        if (listener != null) {
            listener.onUpdated(item);
        }
    }

    /**
     * Main thread, after a task's thread ended on its own (done or failed).
     */
    private void onTaskEnded(DownloadTask task, boolean succeeded) {
        String key = task.item.getKey();
        // Example: the thread posts this from finish, then the user pauses; the post now finds no
        // task, or a newer one, under the key and is ignored.
        if (running.get(key) != task) {
            // paused, cancelled or retried meanwhile
            return;
        }
        running.remove(key);
        if (succeeded) {
            if (listener != null) {
                listener.onSucceeded(task.item);
            }
            // The server is told of every successful download by its vmetaId.
            reportComplete(task.item.getVmetaId());
        } else {
            // The item now has state 2, so this tells the listener of the failure.
            notifyUpdated(task.item);
        }
        startNextWaiting();
    }

    private void reportComplete(String vmetaId) {
        if (reportPresenter == null) {
            reportPresenter = new DownloadCompletePresenter(new DownloadCompleteView() {
                @Override
                public void deliverResult(DownloadCompleteEvent event) {
                    // The presenter logs the answer; nothing is shown.
                }
            });
        }
        // Resumed before each report; in this class only release pauses it.
        reportPresenter.onResume();
        reportPresenter.downloadComplete(vmetaId);
    }

    /**
     * The file name for a key (the url): the md5 of the url with the url's extension, ".mp4" when
     * it has none.
     */
    private static String fileNameOf(String key) {
        String path = key;
        // The query is cut only to find the extension; the hash below is taken over the whole key.
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String extension = ".mp4";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            extension = path.substring(dot);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("UTF-8"))) {
                // Two hex digits per byte give a 32-character name.
                name.append(String.format("%02x", b & 0xff));
            }
            return name + extension;
        } catch (Exception e) {
            // If the digest fails, the name falls back to the key's hash code in hex.
            return Integer.toHexString(key.hashCode()) + extension;
        }
    }

    /**
     * Fetches one item's url into its local file on a background thread.
     */
    private class DownloadTask implements Runnable {
        final DownloadItem item;
        /**
         * volatile so the read loop in run sees a stop set on the main thread.
         */
        private volatile boolean stopped;

        DownloadTask(DownloadItem item) {
            this.item = item;
        }

        /**
         * After this the thread writes nothing more to the file's row and ends at its next read.
         */
        void stop() {
            // Holding the item's lock means a stop cannot land while saveProgress or finish is
            // writing the row.
            synchronized (item) {
                stopped = true;
            }
        }

        @Override
        public void run() {
            File file = new File(item.getLocalPath());
            // Resumes from the bytes already in the file: with 100 bytes on disk the request asks
            // for "bytes=100-".
            long done = file.exists() ? file.length() : 0;
            // the exact size from the server, -1 while unknown; total is what progress is shown of
            long expected = -1;
            // Starts from the stored size, so progress can still be shown when the server gives no
            // size.
            long total = item.getFileSize();
            boolean succeeded = false;
            HttpURLConnection connection = null;
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                File folder = file.getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                long length = lengthOf(connection);
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    // Example: done 100 with "Content-Range: bytes 100-199/200" gives 200; without
                    // that header, a Content-Length of 100 also gives 200.
                    expected = sizeOf(connection.getHeaderField("Content-Range"), length >= 0 ? done + length : -1);
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // the server sent the whole file, so it is written from the start
                    done = 0;
                    expected = length;
                } else if (code == 416 && done > 0) {
                    // nothing after the bytes on disk: complete if they are the whole file
                    expected = sizeOf(connection.getHeaderField("Content-Range"), -1);
                    if (expected != done) {
                        throw new IOException("range not satisfiable, " + done + " of " + expected);
                    }
                } else {
                    throw new IOException("HTTP " + code);
                }
                if (expected > 0) {
                    // A size from the server replaces the stored one; otherwise total keeps the
                    // stored value.
                    total = expected;
                }
                if (stopped) {
                    // finish in the finally block still runs, and it skips its writes because
                    // stopped is set.
                    return;
                }
                out = new RandomAccessFile(file, "rw");
                // Cuts the file to done: bytes past the resume point are dropped, and after a 200
                // answer the old content is dropped entirely.
                out.setLength(done);
                out.seek(done);
                // A 416 answer has no body to read, because the bytes on disk are already the
                // whole file.
                if (code != 416) {
                    in = connection.getInputStream();
                    byte[] buffer = new byte[64 * 1024];
                    // progress is saved and told about once per percent (at least 64 KB apart)
                    long step = total > 0 ? Math.max(total / 100, buffer.length) : 1024 * 1024;
                    long lastSaved = done;
                    int count;
                    // stopped is checked between reads, so a stop ends the loop after the current
                    // read returns.
                    while (!stopped && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        if (done - lastSaved >= step) {
                            lastSaved = done;
                            saveProgress(done, total);
                        }
                    }
                }
                // When the size is unknown, any end of stream counts as success; when it is known,
                // the byte count must match it.
                succeeded = !stopped && (expected < 0 || done == expected);
                if (!succeeded && !stopped) {
                    Log.e(TAG, "下载不完整：" + done + "/" + expected);
                }
            } catch (IOException e) {
                // Errors other than IOException are not caught here, but the finally block still
                // runs.
                Log.e(TAG, "下载失败：" + e.getMessage());
            } finally {
                close(in);
                close(out);
                if (connection != null) {
                    connection.disconnect();
                }
                // Always reached, so every run ends in finish, which writes state 1 or 2 unless
                // the task was stopped.
                finish(succeeded, done);
            }
        }

        private void saveProgress(final long done, final long total) {
            synchronized (item) {
                // A paused or cancelled task writes nothing, so the state the main thread stored
                // stays.
                if (stopped) {
                    return;
                }
                // done and total are stored as int.
                item.setFinished((int) done);
                if (total > 0) {
                    item.setFileSize((int) total);
                }
                // With no total, progress stays 0 while the bytes are still counted in finished.
                item.setUploadProgress(total > 0 ? (double) done / total : 0);
                DownloadDbTool.insert(item);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // stopped is read again on the main thread, because the task may have been
                    // stopped after this was posted.
                    if (!stopped && listener != null) {
                        listener.onProgress(item, (int) total, (int) done);
                    }
                }
            });
        }

        private void finish(final boolean succeeded, long done) {
            synchronized (item) {
                if (stopped) {
                    return;
                }
                item.setFinished((int) done);
                if (succeeded) {
                    // The size becomes the bytes actually written, which can differ from the
                    // stored size when the server's size was unknown.
                    item.setFileSize((int) done);
                    item.setUploadProgress(1);
                    item.setFileState(1);
                } else {
                    item.setFileState(2);
                }
                DownloadDbTool.insert(item);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTaskEnded(DownloadTask.this, succeeded);
                }
            });
        }
    }

    /**
     * Content-Length, or -1 when absent.
     */
    private static long lengthOf(HttpURLConnection connection) {
        try {
            // A missing header makes parseLong(null) throw, so the result is -1.
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The whole size from a Content-Range header ("bytes 100-199/200" or "bytes *&#47;200"), or
     * fallback when it has none.
     */
    private static long sizeOf(String contentRange, long fallback) {
        if (contentRange != null) {
            int slash = contentRange.lastIndexOf('/');
            if (slash >= 0) {
                try {
                    return Long.parseLong(contentRange.substring(slash + 1).trim());
                } catch (NumberFormatException e) {
                    // "*": unknown
                }
            }
        }
        return fallback;
    }

    /**
     * Close errors are dropped so that one failing close does not stop the others in run's finally
     * block.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
