/*
 * Adds no fields; the page of stadium videos is read from the inherited ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to myStadiumVideoList: data.stadiumVideoList.
 */
public class VideoListEvent extends BaseEvent<ResponseData> {
    public VideoListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
