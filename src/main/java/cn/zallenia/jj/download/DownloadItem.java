/*
 * A plain holder for one download's row, with no logic beyond its accessors and canUse. The size
 * and the cover each have alias accessors that read and write the same field, so any of them can
 * be used. userId has no setter: the constructor takes it from UserStore, so every item, whether
 * new or read back, belongs to whoever is logged in when it is built. CacheManager fills
 * localPath, fileState, finished, fileSize and uploadProgress as a download runs.
 */
package cn.zallenia.jj.download;

import android.text.TextUtils;

import cn.zallenia.jj.session.UserStore;

/**
 * One video download, stored as a row of DownloadDbTool's table under (key, userId). The key is
 * the video's url. fileSize (also read as size and totalSize) is the whole file in bytes, finished
 * the bytes already on disk, uploadProgress the fraction done (0..1). fileState: -1 new, 0
 * downloading, 1 done, 2 failed, 3 waiting, 4 paused. imgUrl (also read as imageUrl) is the cover.
 */
public class DownloadItem {
    private String vmetaId;
    private String key;
    private String videoId;
    private String localPath;
    /**
     * Only the constructor sets it.
     */
    private String userId;
    private int type;
    private double uploadTime;
    private double createTime;
    private String raceTime;
    /**
     * CacheManager writes the server's size here while downloading, and the bytes actually written
     * when the download is done.
     */
    private int fileSize;
    /**
     * Stays -1 until CacheManager stores the item; addTask sets it to 3.
     */
    private int fileState = -1;
    /**
     * 0 while the whole size is unknown; CacheManager sets exactly 1 on success.
     */
    private double uploadProgress;
    private String title;
    private String resolution;
    private String teamName;
    /**
     * Saved about once per percent during a download, so it can lag behind the file; a restarted
     * download resumes from the file's length, not from this value.
     */
    private int finished;
    private String url;
    private String imgUrl;
    /**
     * A selection flag for lists, false until set.
     */
    private boolean choosed;

    public DownloadItem() {
        // The current user's id is stamped when the object is built, as for UploadFile; rows read
        // back from the table get it this way too.
        userId = UserStore.getUserId();
    }

    public String getVmetaId() {
        return vmetaId;
    }

    public void setVmetaId(String vmetaId) {
        this.vmetaId = vmetaId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(double uploadTime) {
        this.uploadTime = uploadTime;
    }

    public double getCreateTime() {
        return createTime;
    }

    public void setCreateTime(double createTime) {
        this.createTime = createTime;
    }

    public String getRaceTime() {
        return raceTime;
    }

    public void setRaceTime(String raceTime) {
        this.raceTime = raceTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * getSize and getTotalSize both read fileSize, and setTotalSize writes it.
     */
    public int getSize() {
        return fileSize;
    }

    public int getTotalSize() {
        return fileSize;
    }

    public void setTotalSize(int totalSize) {
        this.fileSize = totalSize;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public double getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Same field as getImgUrl and setImgUrl.
     */
    public String getImageUrl() {
        return imgUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imgUrl = imageUrl;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * True only when key, localPath and url are all non-empty, so the row can be stored and
     * fetched.
     */
    public boolean canUse() {
        // TextUtils.isEmpty treats null and "" alike, so any missing value fails the check.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(url);
    }
}
