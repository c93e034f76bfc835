/*
 * Models one file upload record: the file's sizes and times, its server-side key and ids, its
 * local path, state, progress and descriptive text, and the user it belongs to. Both constructors
 * read userId from UserStore at creation time, so a record keeps that id until setUserId is
 * called. Identity rests on key alone: equals and hashCode compare nothing else, so two records
 * with the same key collapse into one in a hash set or map and match each other in list contains
 * or remove calls. canUse reports whether the four identifying strings are all present.
 */
package cn.zallenia.jj.model;

import android.text.TextUtils;

import cn.zallenia.jj.session.UserStore;

public class UploadFile {
    private double createTime;
    private double fileSize;
    private String key;
    private String localPath;
    private int type;
    private double uploadTime;
    private String videoId;
    private String vmetaId;
    /**
     * Starts at -1 rather than 0, so a fresh record can be told apart from one whose state was set
     * to 0.
     */
    private int fileState = -1;
    private double uploadProgress;
    private String raceTime;
    private String title;
    private String resolution;
    private String teamName;
    private String userId;
    private boolean isStop =false;

    /**
     * Every field other than userId, fileState and isStop keeps its Java default (0 or null) until
     * a setter is called.
     */
    public UploadFile() {
        userId = UserStore.getUserId();
    }

    /**
     * raceTime is the second parameter even though it is not next to createTime in the field list;
     * uploadTime, uploadProgress, title, resolution and teamName are left at their defaults.
     */
    public UploadFile(double createTime, String raceTime, double fileSize, String key, String localPath, int type, String videoId, String vmetaId) {
        this.createTime = createTime;
        this.fileSize = fileSize;
        this.key = key;
        this.localPath = localPath;
        this.type = type;
        this.raceTime = raceTime;
        this.videoId = videoId;
        this.vmetaId=vmetaId;
        userId = UserStore.getUserId();
    }

    /**
     * @return the fileSize
     */
    public double getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the localPath
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the createTime
     */
    public double getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(double createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the uploadTime
     */
    public double getUploadTime() {
        return uploadTime;
    }

    /**
     * @param uploadTime the uploadTime to set
     */
    public void setUploadTime(double uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * @return the videoId
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * @param videoId the videoId to set
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVmetaId() {
        return vmetaId;
    }

    public void setVmetaId(String vmetaId) {
        this.vmetaId = vmetaId;
    }

    /**
     * @return the uploadProgress
     */
    public double getUploadProgress() {
        return uploadProgress;
    }

    /**
     * @param uploadProgress the uploadProgress to set
     */
    public void setUploadProgress(double uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * @return the fileState
     */
    public int getFileState() {
        return fileState;
    }

    /**
     * @param fileState the fileState to set
     */
    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    /**
     * @return the resolution
     */
   public String getResolution() {
        return resolution;
    }

    /**
     * @param resolution the resolution to set
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * @return the teamName
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * @param teamName the teamName to set
     */
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRaceTime() {
        return raceTime;
    }

    public void setRaceTime(String raceTime) {
        this.raceTime = raceTime;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a record with videoId, key and
     * localPath set but vmetaId "" returns false.
     */
    public boolean canUse(){
        return !TextUtils.isEmpty(vmetaId)&&!TextUtils.isEmpty(videoId)&&!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(localPath);
    }

    /**
     * Hashes only key so that it agrees with equals; a null key gives 31 * 1 + 0 = 31. Changing
     * key while the record sits in a hash-based collection leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }


    /**
     * The getClass comparison means a subclass instance never equals an UploadFile; two null keys
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UploadFile other = (UploadFile) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }

    /**
     * userId and isStop are left out of the output.
     */
    @Override
    public String toString() {
        return "UploadFile{" +
                "createTime=" + createTime +
                ", vmetaId='" + vmetaId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", key='" + key + '\'' +
                ", localPath='" + localPath + '\'' +
                ", type=" + type +
                ", uploadTime=" + uploadTime +
                ", raceTime='" + raceTime + '\'' +
                ", fileSize=" + fileSize +
                ", fileState=" + fileState +
                ", uploadProgress=" + uploadProgress +
                ", title='" + title + '\'' +
                ", resolution='" + resolution + '\'' +
                ", teamName='" + teamName + '\'' +
                '}';
    }
}
