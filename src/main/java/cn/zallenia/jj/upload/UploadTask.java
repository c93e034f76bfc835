/*
 * Uploads one file on its own thread: run asks UptokenPresenter for an upload token, and
 * deliverResult receives it, marks the record state 0 and hands file, key, token, completion
 * handler and options to the shared upload manager. The SDK then reports progress to the listener,
 * polls the cancellation signal built in initOptions, and finally calls complete, which writes the
 * outcome to the upload table and either starts the server report or tells the listener of a
 * cancel. The record's stop flag and the uploading flag are shared by the caller's thread, the SDK
 * callbacks and this task.
 */
package cn.zallenia.jj.upload;

import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.mvp.network.ResponseData;
import cn.zallenia.jj.presenter.UptokenPresenter;
import cn.zallenia.jj.g.presentation.UptokenView;
import cn.zallenia.jj.event.ApiResult;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import org.json.JSONObject;

/**
 * 上传线程，启动后向后台获取Upoken，获取到后，开始上传流程
 */
public class UploadTask extends Thread implements UptokenView {
    //tag for log
    private static String TAG = "UpLoadTask";

    /**
     * Null if none was given or after run fails; getKey and cancelUpload check for that.
     */
    private UploadFile uploadFile;

    public UploadListener listener;

    private UptokenPresenter fetchTokenTask;

    private UploadOptions uploadOptions;

    private UploadCompletionHandler completionHandler;

    /**
     * True from just before the put call until complete() runs or isCancelled sees the stop flag.
     */
    private boolean uploading = false;

    public UploadTask(UploadFile uploadFile, UploadListener listener) {
        this.listener = listener;
        this.uploadFile = uploadFile;
        // Options and completion handler are built once here; without a record both stay null.
        initOptions();
    }
    /**
     * 初始化options
     */
    private void initOptions() {
        if (uploadFile != null) {
            //七牛上传sdk参数
            uploadOptions = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            Log.i("上传文件", "上传进度：" + percent);
                            if (listener!=null)
                                listener.onProgress(key, percent,uploadFile);
                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // The SDK polls this during the upload; the first poll that sees the stop flag
                    // marks the file 4, notifies the listener and persists it. The poll may run on
                    // the SDK's writer thread, and the listener updates the screen, so it is told
                    // on the main thread.
                    if (uploadFile != null) {
                        if (uploadFile.isStop() && listener != null && uploadFile != null && uploading) {
                            uploadFile.setFileState(4);
                            AsyncRun.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onCancelled(uploadFile);
                                }
                            });
                            UploadDbTool.updateFile(uploadFile);
                            uploading = false;
                        }
                        return uploadFile.isStop();
                    }
                    return false;
                }
            });

            completionHandler = new UploadCompletionHandler(listener) {
                @Override
                public void complete(String key, ResponseInfo respInfo, JSONObject response) {
                    // Reads the row again by key and shadows the field, so the stored copy, not
                    // the in-memory record, is updated and passed to the listener.
                    UploadFile uploadFile = UploadDbTool.findByKey(key);
                    uploading = false;

                    // Responses neither OK nor cancelled are failures: the row is stored as 2 and
                    // the listener told.
                    if (respInfo.isOK()) {

                        if (null == uploadFile) {
                            Log.e("上传文件", "文件上传成功,未找到对应的文件");
                            return;
                        }

                        // After a successful transfer the row is marked 4 with progress 1, then
                        // startUpload reports it to the server;
                        // UploadCompletionHandler.deliverResult moves it to state 1 on a
                        // successful report.
                        uploadFile.setFileState(4);
                        uploadFile.setUploadTime(System.currentTimeMillis());
                        uploadFile.setUploadProgress(1);
                        UploadDbTool.updateFile(uploadFile);

                        startUpload(key, uploadFile.getVideoId());

                        Log.e("上传文件", "文件上传成功");

                    } else if(respInfo.isCancelled() ){
                        if (null == uploadFile) {
                            Log.e("上传文件", "文件上传成功,未找到对应的文件");
                            return;
                        }

                        // The field, which isCancelled set to 4 when the user stopped the upload,
                        // decides the stored state: a user stop keeps 4, while any other cancel is
                        // stored as 2, the same as a failure.
                        uploadFile.setFileState(UploadTask.this.uploadFile.getFileState() != 4 ? 2 : 4);
                        uploadFile.setUploadTime(System.currentTimeMillis());
                        UploadDbTool.updateFile(uploadFile);
                        if (listener != null) {
                            listener.onCancelled(uploadFile);
                        }
                    } else if (uploadFile != null) {
                        uploadFile.setFileState(2);
                        uploadFile.setUploadTime(System.currentTimeMillis());
                        UploadDbTool.updateFile(uploadFile);
                        if (listener != null) {
                            listener.onCancelled(uploadFile);
                        }
                    }
                }
            };
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            //向后台获取uptoken
            if (uploadFile != null) {
                if (fetchTokenTask==null){
                    fetchTokenTask = new UptokenPresenter(this);
                }

                // The presenter is resumed before every fetch because deliverResult pauses it
                // after each result.
                fetchTokenTask.onResume();
                fetchTokenTask.fetchUptoken();
            }

        } catch (Exception e) {
            // A failure here clears the record, so getKey then returns null, cancelUpload does
            // nothing and deliverResult starts no upload.
            uploadFile = null;
        }
    }

    @Override
    public void deliverResult(ApiResult result) {
        if (result.code == 1) {
            // Without a non-empty token and a record no upload starts, uploading stays false and
            // the listener is not told.
            if (!TextUtils.isEmpty(((ResponseData)result.data).token) && uploadFile!=null) {
                uploading = true;

                uploadFile.setFileState(0);
                uploadFile.setUploadTime(System.currentTimeMillis());
                UploadDbTool.updateFile(uploadFile);

                // Starts the SDK upload with the fetched token, after the state above, since the
                // SDK may poll isCancelled or call completionHandler.complete at once.
                UploadTaskManager.getUploadManager().put(uploadFile.getLocalPath(), uploadFile.getKey(),((ResponseData)result.data).token, completionHandler, uploadOptions);
            }
        } else {
            Log.e("UpLoadThread","获取token失败！e:"+result.message);
        }
        if (fetchTokenTask != null) {
            fetchTokenTask.onPause();
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    public String getKey() {
        return uploadFile != null ? uploadFile.getKey() : null;
    }

    /**
     * 取消上传文件
     */
    public void cancelUpload() {
        // Only sets the stop flag, which the SDK's next isCancelled poll acts on; a stop set
        // before the token arrives does not prevent put, and the first poll then cancels.
        if (uploadFile !=null)
            uploadFile.setStop(true);
    }
}
