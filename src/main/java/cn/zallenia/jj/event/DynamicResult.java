/*
 * Wraps ResponseData through BaseEvent; the timeline list is read from data, not from a field of
 * its own.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a team's timeLineList: data.timeLineList.
 */
public class DynamicResult extends BaseEvent<ResponseData> {
    public DynamicResult(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
