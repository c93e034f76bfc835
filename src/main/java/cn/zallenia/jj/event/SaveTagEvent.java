/*
 * Adds no fields of its own; code and message report the outcome of the save.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to saveTag.
 */
public class SaveTagEvent extends BaseEvent<ResponseData> {
    public SaveTagEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
