/*
 * Shares data.stadiumList with NoAddListEvent and ParkListResponse; separate classes keep the
 * three replies apart.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to teamStadiums: data.stadiumList.
 */
public class ParkListEvent extends BaseEvent<ResponseData> {
    public ParkListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
