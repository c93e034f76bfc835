/*
 * Forwards code, message and ResponseData to BaseEvent; the class type alone marks an
 * upload-finished reply.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to uploadFinish.
 */
public class UploadFinishEvent extends BaseEvent<ResponseData> {
    public UploadFinishEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
