/*
 * Uses the same data field name as DynamicResult, timeLineList, but is a separate class for the
 * per-video request.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a video's timeLineList: data.timeLineList.
 */
public class VideoTimelineEvent extends BaseEvent<ResponseData> {
    public VideoTimelineEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
