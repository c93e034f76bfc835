/*
 * One class serves two list replies, so the subscriber reads the data field that matches the
 * request it made.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to myTagVideoList (data.tagVideoList) or myUploadVideoList (data.myUploadVideoList).
 */
public class TagVideoEvent extends BaseEvent<ResponseData> {
    public TagVideoEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
