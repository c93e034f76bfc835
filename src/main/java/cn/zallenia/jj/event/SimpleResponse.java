/*
 * Carries code, message and ResponseData through BaseEvent with nothing added, a typed shell
 * around the parent.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to setJurisdiction.
 */
public class SimpleResponse extends BaseEvent<ResponseData> {
    public SimpleResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
