/*
 * Holds a version check answer with read-only fields. When no updateType is set, the int stays 0,
 * which reads as no update.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;

/**
 * The server's answer to a version check. updateType: 0 no update, 1 optional, 2 forced.
 */
public class Version implements Serializable {

    static final long serialVersionUID = 1L;

    private String version;
    /**
     * An int, so it can be compared numerically, which the version string cannot be.
     */
    private int buildVersion;
    private int updateType;
    private String tip;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public int getBuildVersion() {
        return buildVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getTip() {
        return tip;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
