/*
 * Adds nothing to BaseEvent; having its own class lets subscribers single out this reply by type.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a stadium application.
 */
public class ApplyResponse extends BaseEvent<ResponseData> {
    public ApplyResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
