/*
 * Forwards its three arguments to BaseEvent; success is judged from code alone.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to logout.
 */
public class LogoutEvent extends BaseEvent<ResponseData> {
    public LogoutEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
