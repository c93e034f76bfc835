/*
 * The data carries the list of recorded days; the class only forwards its arguments to BaseEvent.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to the calendar of a half court: data.list (days with recordings).
 */
public class ScheduleResponse extends BaseEvent<ResponseData> {
    public ScheduleResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
