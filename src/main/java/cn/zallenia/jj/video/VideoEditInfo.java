/*
 * Serializable pair of a saved frame image path and its video time, in milliseconds as
 * FrameExtractor fills it.
 */
package cn.zallenia.jj.video;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    public VideoEditInfo() {
    }

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
