/*
 * Wraps one transfer row that is either a download or an upload, chosen by type. Every method
 * branches on type and forwards to the matching object: DownloadItem with CacheManager, or
 * UploadFile with UploadTaskManager. Only the object matching type is touched, so only that one
 * has to be set. A type that matches neither constant makes the getters return defaults and the
 * actions do nothing.
 */
package cn.zallenia.jj.model;

import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.FileUtils;

public class LoadingItem {

    public DownloadItem downloadItem;
    public UploadFile uploadFile;
    public static final int TYPE_UPLOAD = 1;
    public static final int TYPE_DOWNLOAD = 2;

    /**
     * TYPE_UPLOAD or TYPE_DOWNLOAD; decides which of downloadItem and uploadFile each method
     * reads.
     */
    public int type;

    public LoadingItem(int type){
        this.type = type;
    }

    /**
     * Changing type afterwards switches every method over to the other wrapped object, which must
     * then be set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int position;

    /**
     * A download is cancelled and then its local file deleted; an upload is only cancelled through
     * its key.
     */
    public void deleteItem(){
        if(type == TYPE_DOWNLOAD){
            CacheManager.getInstance().cancelDownload(downloadItem.getKey());
            FileUtils.deleteFile(downloadItem.getLocalPath());
        }else if(type == TYPE_UPLOAD){
            UploadTaskManager.getInstance().cancelUpload(uploadFile.getKey());
        }
    }

    /**
     * Returns -1 when type matches neither constant.
     */
    public int getLoading_status() {
        if(type == TYPE_DOWNLOAD){
            return downloadItem.getFileState();
        }else if(type == TYPE_UPLOAD){
            return uploadFile.getFileState();
        }
        return -1;
    }

    public void setLoading_status(int loading_status) {
        if (type == TYPE_DOWNLOAD) {
            downloadItem.setFileState(loading_status);
        } else if (type == TYPE_UPLOAD) {
            uploadFile.setFileState(loading_status);
        }
    }

    public String getVideoImg() {
         return "";
    }

    /**
     * Treats progress as a fraction and turns it into a rounded percent; e.g. 0.456 becomes 46.
     */
    public int getPercent(){
        if(type == TYPE_DOWNLOAD){
            return (int)Math.round(downloadItem.getUploadProgress()*100.0);
        }else if(type == TYPE_UPLOAD){
            return (int)Math.round(uploadFile.getUploadProgress()*100.0);
        }
        return 0;
    }

    /**
     * Both parts are floored to whole megabytes. Example: 5,242,880 bytes at progress 0.5 gives "2
     * MB/ 5MB".
     */
    public String getSizeProgress() {
        long loadSize = 0, allSize = 0;
        //doing  上传  Mb/Mb   下载  Mb/Mb
        if (type == TYPE_DOWNLOAD) {
            loadSize = (long) Math.floor(downloadItem.getTotalSize() * downloadItem.getUploadProgress() / 1024 / 1024);
            allSize = (long) Math.floor(downloadItem.getTotalSize() / 1024 / 1024);
        }else if(type == TYPE_UPLOAD){
            loadSize = (long) Math.floor(uploadFile.getFileSize() * uploadFile.getUploadProgress() / 1024 / 1024);
            allSize = (long) Math.floor(uploadFile.getFileSize() / 1024.0 / 1024);
        }
        return loadSize + " MB/ " + allSize + "MB";
    }

    /**
     * The state code is written on the item before the manager is asked to pause, so
     * getLoading_status reports 4 at once.
     */
    public void stopLoading(){
        if(type == TYPE_DOWNLOAD){
            downloadItem.setFileState(4);
            CacheManager.getInstance().pauseDownload(downloadItem.getKey());
        }else if(type == TYPE_UPLOAD){
            uploadFile.setFileState(4);
            UploadTaskManager.getInstance().pauseUpload(uploadFile.getKey());
        }
    }

    /**
     * Sets state code 0 before asking the manager to start; reLoad below does the same but retries
     * instead.
     */
    public void startLoading(){
        if(type == TYPE_DOWNLOAD){
            downloadItem.setFileState(0);
            CacheManager.getInstance().startDownload(downloadItem.getKey());
        }else if(type == TYPE_UPLOAD){
            uploadFile.setFileState(0);
            UploadTaskManager.getInstance().startUpload(uploadFile.getKey());
        }
    }

    public void reLoad(){
        if(type == TYPE_DOWNLOAD){
            downloadItem.setFileState(0);
            CacheManager.getInstance().retryDownload(downloadItem.getKey());
        }else if(type == TYPE_UPLOAD){
            uploadFile.setFileState(0);
            UploadTaskManager.getInstance().retryUpload(uploadFile.getKey());
        }
    }

    public void reReport(){
        if (type == TYPE_DOWNLOAD) {

        } else if (type == TYPE_UPLOAD) {

        }
    }

    /**
     * Returns an empty string when type matches neither constant.
     */
    public String getVideoPath() {
        if (type == TYPE_DOWNLOAD) {
            return downloadItem.getLocalPath();
        } else if (type == TYPE_UPLOAD) {
            return uploadFile.getLocalPath();
        }
        return "";
    }
}
