/*
 * One event class serves two requests, and nothing in it records which of them produced the reply.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to getTeamCode or refreshCode: data.code, data.manager.
 */
public class RefreshCodeEvent extends BaseEvent<ResponseData> {
    public RefreshCodeEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
