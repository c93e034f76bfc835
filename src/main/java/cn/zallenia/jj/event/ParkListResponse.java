/*
 * A third event that reads data.stadiumList; it adds nothing, and its type keeps it apart from
 * ParkListEvent.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to the stadium list: data.stadiumList.
 */
public class ParkListResponse extends BaseEvent<ResponseData> {
    public ParkListResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
