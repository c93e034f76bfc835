/*
 * Same layout as ParkListEvent, since both read stadiumList from data; only the class differs.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to noAddList: data.stadiumList.
 */
public class NoAddListEvent extends BaseEvent<ResponseData> {
    public NoAddListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
