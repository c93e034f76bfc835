/*
 * Holds a video's read-only detail and its renditions. The counts and flags are ints, so a missing
 * value reads as 0, which means not done or none found.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video's detail (video/detail). duration is in ms. transcode and detect are 1 when done.
 * An empty videos list means transcoding has not finished.
 */
public class VideoDetail implements Serializable {

    static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String date;
    private String teamName;
    /**
     * For example, 95000 is 1 min 35 s.
     */
    private long duration;
    private int transcode;
    private int detect;
    //    进球检测数
    private int detectNum;
    //    标签数
    private int tagNum;
    private ArrayList<Video> videos;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTeamName() {
        return teamName;
    }

    public long getDuration() {
        return duration;
    }

    public int getTranscode() {
        return transcode;
    }

    public int getDetect() {
        return detect;
    }

    public int getDetectNum() {
        return detectNum;
    }

    public int getTagNum() {
        return tagNum;
    }

    /**
     * Returned as stored, so it is null rather than empty when the field is missing, and a check
     * for emptiness alone misses that case.
     */
    public ArrayList<Video> getVideos() {
        return videos;
    }
}
