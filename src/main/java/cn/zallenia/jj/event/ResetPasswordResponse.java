/*
 * Plain BaseEvent over ResponseData; the constructor passes each argument straight to the parent.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to updatePwd.
 */
public class ResetPasswordResponse extends BaseEvent<ResponseData> {
    public ResetPasswordResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
