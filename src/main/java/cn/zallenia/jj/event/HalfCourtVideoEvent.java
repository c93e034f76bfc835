/*
 * Unlike its siblings it carries ImportVideoData rather than ResponseData, and adds a getter for
 * code that returns the public field unchanged.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.ImportVideoData;

/**
 * Reply to a half court's camera recordings of one day: data.date, data.videos.
 */
public class HalfCourtVideoEvent extends BaseEvent<ImportVideoData> {
    public HalfCourtVideoEvent(int code, String message, ImportVideoData data) {
        super(code, message, data);
    }

    public int getCode() {
        return code;
    }
}
