/*
 * Adds no state; the half court list comes through the inherited data field, whose type is
 * ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to halfCourtList: data.halfCourtList.
 */
public class HalfParkListEvent extends BaseEvent<ResponseData> {
    public HalfParkListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
