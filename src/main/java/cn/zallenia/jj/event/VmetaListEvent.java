/*
 * Adds no state; the vmeta list travels in BaseEvent's data field.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a team's vmetaList: data.vmetaList.
 */
public class VmetaListEvent extends BaseEvent<ResponseData> {
    public VmetaListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
