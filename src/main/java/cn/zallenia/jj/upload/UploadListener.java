package cn.zallenia.jj.upload;

import cn.zallenia.jj.model.UploadFile;

/**
 * onFinished follows the server report, on success or failure, and may receive null.
 */
public interface UploadListener {
    /**
     * 文件上传完成
     * @param uploadFile 文件信息
     */
    void onFinished(UploadFile uploadFile);

    /**
     * 文件上传进度
     * @param key 文件标识
     * @param percent 上传进度
     * @param uploadFile 文件信息
     */
    void onProgress(String key,double percent,UploadFile uploadFile);

    /**
     * 取消文件上传
     * @param uploadFile 文件信息
     */
    void onCancelled(UploadFile uploadFile);
}
