/*
 * Reports a finished upload to the server and acts on the answer. startUpload stores the key and
 * asks a presenter, created and resumed only on first use, to report it with the video id. The
 * presenter answers through deliverResult, which on code 1 marks the key's row state 1, saves it
 * and then deletes it from the upload table. Subclasses supply the upload SDK's complete callback.
 */
package cn.zallenia.jj.upload;

import android.text.TextUtils;
import android.util.Log;

import cn.zallenia.jj.model.UploadFile;
import cn.zallenia.jj.presenter.UploadFinishPresenter;
import cn.zallenia.jj.g.presentation.UploadFinishView;
import cn.zallenia.jj.event.UploadFinishEvent;

import com.qiniu.android.storage.UpCompletionHandler;

/**
 * 上报服务器的回调，用于启动上报和删除数据库中对应的上传文件记录
 */
public abstract class UploadCompletionHandler implements UploadFinishView, UpCompletionHandler {

    private UploadFinishPresenter finishPresenter;

    private UploadListener listener;
    private String key;

    public UploadCompletionHandler(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void deliverResult(UploadFinishEvent result) {
        UploadFile uploadFile = null;
        if (!TextUtils.isEmpty(key)) {
            uploadFile = UploadDbTool.findByKey(key);
        }
        if (result.code == 1) {

            if (uploadFile == null) {
                Log.e("上传文件", "文件上传成功,未找到对应的文件");
                return;
            }
            uploadFile.setFileState(1);
            uploadFile.setUploadTime(System.currentTimeMillis());
            UploadDbTool.saveFile(uploadFile);
            UploadDbTool.deleteByKey(uploadFile.getKey());
            Log.i("CompletionHandler","文件上报成功！");
        } else {
            Log.e("CompletionHandler","文件上报失败！");
        }

        // Reached after a failed report too, where uploadFile may be null; a success with no
        // matching row has already returned without notifying.
        if (listener != null) {
            listener.onFinished(uploadFile);
        }
    }

    public void startUpload(String key,String videoId) {
        this.key = key;
        if (finishPresenter == null) {
            finishPresenter = new UploadFinishPresenter(this);
            finishPresenter.onResume();
        }
        finishPresenter.uploadFinish(key,videoId);
    }
}
