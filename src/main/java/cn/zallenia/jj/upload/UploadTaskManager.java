/*
 * Starts uploads through an UploadTask held in uploadThread, queues files that arrive while it is
 * uploading, and keeps each file's record in UploadDbTool. Each key maps to one shared UploadFile
 * instance in map; start, pause and cancel change that instance's stop flag, so the running task
 * sees what is set here. The manager is the task's UploadListener: onFinished and onCancelled
 * forward to the outside listener and then take the next file from waitingQueue, which is what
 * moves the queue along. The Qiniu UploadManager is static and is built lazily with a resume
 * recorder and an optional fixed host.
 */
package cn.zallenia.jj.upload;

import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.download.PathUtil;
import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.util.LogUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public class UploadTaskManager implements UploadListener {
    private static UploadTaskManager instance;
    private static String TAG = "reeejj_UploadManager";

    /**
     * Shared by all callers and created on the first getUploadManager call. Its zone is read once
     * at that point, so a later change to jj.upload.url has no effect on it.
     */
    private static UploadManager uploadManager;
    /**
     * Maps each key to the shared UploadFile instance. Entries stay after a pause and are removed
     * on finish or cancel. release sets this to null, which is why several methods recreate it
     * before use.
     */
    private Map<String, UploadFile> map = new HashMap<>();
    //上传线程
    private UploadTask uploadThread;

    private UploadListener listener;
    //缓存队列
    private LinkedBlockingDeque<UploadFile> waitingQueue = null;

    private UploadTaskManager() {
        if (waitingQueue == null) {
            waitingQueue = new LinkedBlockingDeque<UploadFile>();
        }
    }

    public synchronized static UploadTaskManager getInstance() {
        if (instance == null) {
            instance = new UploadTaskManager();
        }
        return instance;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            initUploadManager();
        }
        return uploadManager;
    }


    private static void initUploadManager() {
        String path = PathUtil.getUploadRecordDir();
        FileRecorder recorder;
        try {
            // If the recorder cannot be created, recorder is left null and the manager is still
            // built.
            recorder = new FileRecorder(path);
        } catch (Exception e) {
            Log.e("上传文件", "上传文件报错：e:" + e.getMessage());
            recorder = null;
        }

        // 记录文件以 key 和反转后的文件路径区分
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The record name joins the key with the reversed path: key "v1" with path
                // "/a/b.mp4" gives "v1_._4pm.b/a/". The same key with another file therefore gets
                // its own record.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)        // 分片上传时，已上传片记录器
                .zone(uploadZone())
                .build();
// 重用uploadManager。一般地，只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);
    }

    /**
     * 设置了jj.upload.url（如http://127.0.0.1:8080/）时固定上传到该主机（http，不带末尾的/，分片上传的路径直接接在主机后），未设置时返回null，由SDK选择七牛的上传域名
     */
    private static Zone uploadZone() {
        String uploadUrl = System.getProperty("jj.upload.url");
        return uploadUrl == null ? null : new FixedZone(new String[]{uploadUrl.replaceAll("^https?://|/+$", "")});
    }


    public void startUpload(String key) {
        // The database copy is read on every call, but the instance that actually runs is the one
        // in map, which may be an older object for the same key.
        UploadFile localFile = UploadDbTool.findByKey(key);

        if (localFile == null) {
            return;
        }
        if (!isUploading(localFile)) {
            map.put(key, localFile);
        }
        // While a task is uploading, any other key goes to the waiting queue and is started from
        // startNextWaiting once the running task finishes or is cancelled.
        if (uploadThread != null && uploadThread.isUploading()) {
            // The running file keeps uploading, even if a pause was asked and not yet seen.
            if (key.equals(uploadThread.getKey())) {
                map.get(key).setStop(false);
                return;
            }
            //当有任务正在上传,将其添加到待上传队列中
            enqueue(localFile);
        } else {
            //没有正在上传的任务执行该任务
            map.get(key).setStop(false);
            // The task is handed the shared map instance, so later setStop calls on map entries
            // reach it.
            uploadThread = new UploadTask(map.get(key), this);
            uploadThread.start();
        }
    }

    /**
     * Pausing sets the stop flag on the shared instance; the entry stays in map so a later
     * startUpload reuses it. A waiting file also leaves the queue and is stored as paused (4).
     */
    public void pauseUpload(String key) {
        UploadFile localFile = UploadDbTool.findByKey(key);
        if (localFile == null) {
            return;
        }
        if (!isUploading(localFile)) {
            map.put(key, localFile);
        }
        map.get(key).setStop(true);
        // A file that was only waiting has no task to see the flag, so its paused state is written
        // here instead.
        if (waitingQueue != null && waitingQueue.remove(localFile)) {
            localFile.setFileState(4);
            UploadDbTool.updateFile(localFile);
        }
    }

    /**
     * Order matters: stop the shared instance, drop it from map and the queue, delete its record,
     * then start the next waiting file. A deleted running task no longer holds the queue, so the
     * next file starts at once and the old task's later cancel report starts nothing.
     */
    public void cancelUpload(String key) {
        UploadFile localFile = UploadDbTool.findByKey(key);
        if (localFile == null) {
            return;
        }
        localFile.setStop(true);
        if (uploadThread != null && key.equals(uploadThread.getKey())) {
            uploadThread = null;
        }

        ensureTaskMap();
        if (map.get(key) != null) {
            map.get(key).setStop(true);
            map.remove(key);
        }

        UploadFile file = null;
        ensureWaitingQueue();
        for (UploadFile item : waitingQueue) {
            if (item.getKey().equals(key)) {
                file = item;
                break;
            }
        }
        if (file != null) {
            waitingQueue.remove(file);
        }

        //删除文件数据库记录
        UploadDbTool.deleteByKey(key);
        startNextWaiting();
    }

    /**
     * Pausing first puts the record into map when it is untracked and pulls it out of the queue.
     * The entry is then reset to state 3 with zero progress and started again, either at once or
     * through the queue. key must have a database record, because pauseUpload is what puts the
     * entry into map.
     */
    public void retryUpload(String key) {
        pauseUpload(key);
        UploadFile file = map.get(key);
        file.setFileState(3);
        file.setUploadProgress(0);
        file.setStop(false);
        UploadDbTool.saveFile(file);
        startUpload(key);
    }

    /**
     * Answers whether map holds an entry for the key, not whether a transfer is running. A null
     * file, an empty key or an untracked key gives false.
     */
    public boolean isUploading(UploadFile file) {
        boolean tracked = false;
        if (map == null) {
            map = new HashMap<>();
        }
        if (file == null || TextUtils.isEmpty(file.getKey()) || map.get(file.getKey()) == null) {
            tracked = false;
        } else {
            tracked = true;
        }
        return tracked;
    }

    private void ensureTaskMap() {
        if (map == null) {
            map = new HashMap<>();
        }
    }

    private void ensureWaitingQueue() {
        if (waitingQueue == null) {
            waitingQueue = new LinkedBlockingDeque<UploadFile>();
        }
    }

    /**
     * Only a file missing from the database is saved and put in map. A known file goes straight to
     * startUpload, which reloads its stored record.
     */
    public void addUpload(UploadFile file) {
        ensureTaskMap();
        if (!UploadDbTool.exists(file)) {// 新数据
            Log.e("==========>", "新数据");
            UploadDbTool.saveFile(file);
            map.put(file.getKey(), file);

        }
        startUpload(file.getKey());
    }


    /**
     * Files still in state 0 are stored as 4 before map is dropped. The running task is then
     * cancelled and every structure is cleared, and later calls recreate map and the queue through
     * their guards.
     */
    public void release() {
        if (map != null) {
            Iterator<Map.Entry<String, UploadFile>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadFile> entry = iterator.next();
                UploadFile file = entry.getValue();
                if (file != null) {
                    if (file.getFileState() == 0) {
                        file.setFileState(4);
                        UploadDbTool.saveFile(file);
                    }
                }
            }
            map.clear();
            map = null;
        }
        if (uploadThread != null && uploadThread.isUploading()) {
            uploadThread.cancelUpload();
        }
        if (waitingQueue != null) {
            waitingQueue.clear();
        }
        if (map != null) {
            map.clear();
        }
        uploadThread = null;
        waitingQueue = null;
        map = null;
    }

    @Override
    public void onProgress(String key, double uploadProgress, UploadFile file) {
        if (listener != null) {
            listener.onProgress(key, uploadProgress, file);
        }
    }

    @Override
    public void onFinished(UploadFile file) {
        if (listener != null) {
            listener.onFinished(file);
        }
        ensureTaskMap();
        // Dropping the finished key means a later startUpload for it reloads the record into map.
        if (map.containsKey(file.getKey())) {
            map.remove(file.getKey());
        }
        startNextWaiting();
    }

    @Override
    public void onCancelled(UploadFile file) {
        if (listener != null) {
            listener.onCancelled(file);
        }
        // A pause is reported more than once (isCancelled and complete); only the first report of
        // the running task starts the next waiting file.
        if (uploadThread != null && file != null && file.getKey().equals(uploadThread.getKey())) {
            uploadThread = null;
            startNextWaiting();
        }
    }

    private void startNextWaiting() {
        try {
            // The size check comes first because take() waits when the queue is empty. The taken
            // file is then passed to startUpload by key.
            if (waitingQueue != null && waitingQueue.size() != 0) {
                UploadFile file = waitingQueue.take();
                LogUtils.logEvent(TAG, "autoDownNext()获取第二个下载的");
                this.startUpload(file.getKey());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Duplicates are judged with contains, so an equal file that is already waiting is not added
     * twice. A queued file is stored in state 3, both the passed instance and any map instance,
     * and is reported to the listener through onCancelled.
     */
    public void enqueue(UploadFile file) {
        if (waitingQueue == null) {
            waitingQueue = new LinkedBlockingDeque<UploadFile>();
        }
        if (file != null && !waitingQueue.contains(file)) {
            waitingQueue.add(file);

            file.setFileState(3);
            if (map.get(file.getKey()) != null) {
                map.get(file.getKey()).setFileState(3);
            }
            UploadDbTool.saveFile(file);

            if (listener != null) {
                listener.onCancelled(file);
            }
        }
    }


}
