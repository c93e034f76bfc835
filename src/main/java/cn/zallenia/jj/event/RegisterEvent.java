/*
 * Adds no fields; the register outcome is read from the inherited code and message.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to register.
 */
public class RegisterEvent extends BaseEvent<ResponseData> {
    public RegisterEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
