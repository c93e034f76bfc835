/*
 * Typed to LoginResponseData rather than ResponseData, so data holds the login fields directly.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.LoginResponseData;

/**
 * Reply to login: the tokens and the user id.
 */
public class LoginEvent extends BaseEvent<LoginResponseData> {
    public LoginEvent(int code, String message, LoginResponseData data) {
        super(code, message, data);
    }
}
