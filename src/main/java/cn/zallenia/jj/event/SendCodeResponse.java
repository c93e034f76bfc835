/*
 * Shared by both SMS flows, and nothing in the event tells which flow sent the request.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to sending an SMS code (register or find password).
 */
public class SendCodeResponse extends BaseEvent<ResponseData> {
    public SendCodeResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
