/*
 * Holds code, message and ResponseData through BaseEvent and adds nothing else.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to importStadium.
 */
public class ImportResponse extends BaseEvent<ResponseData> {
    public ImportResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
