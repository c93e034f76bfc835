/*
 * Forwards code, message and ResponseData to BaseEvent without change or extra fields.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to the account code check (validateCode).
 */
public class PasswordEvent extends BaseEvent<ResponseData> {
    public PasswordEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
