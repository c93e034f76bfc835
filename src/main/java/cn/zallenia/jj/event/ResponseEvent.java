/*
 * Both lists arrive together in the inherited data; the class itself keeps no state.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a video's tag logs: data.tagLogList, data.tagTypeList.
 */
public class ResponseEvent extends BaseEvent<ResponseData> {
    public ResponseEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
