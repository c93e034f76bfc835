/*
 * Pairs a rendition's server fields with client state that screens update through setters. Height,
 * size and resolutionTitle can also be overwritten on the client.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;

/**
 * One rendition of a video (video/detail): "原始视频", "高清" or "流畅". size is in bytes.
 * cached, localPath and download_Status are set on the client; download_Status is -1 until the
 * rendition is found in the download list (0 downloading, 1 done, 2 failed, 3 waiting, 4 paused).
 */
public class Video implements Serializable {

    static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String image;
    private int width;
    private int height;
    /**
     * A double counting bytes; for example, 52428800.0 is 50 MB after dividing by 1024 twice.
     */
    private double size;
    private String resolutionTitle;
    private boolean cached;
    private String localPath;
    /**
     * The initializer runs in the implicit no-arg constructor, so an instance built that way keeps
     * -1 until setDownload_Status is called. A value of 0 therefore means downloading, not unset.
     */
    private int download_Status = -1;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getResolutionTitle() {
        return resolutionTitle;
    }

    public void setResolutionTitle(String resolutionTitle) {
        this.resolutionTitle = resolutionTitle;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownload_Status() {
        return download_Status;
    }

    public void setDownload_Status(int download_Status) {
        this.download_Status = download_Status;
    }
}
