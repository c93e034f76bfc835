/*
 * Passes code, message and ResponseData unchanged to BaseEvent; only its type marks it as a delete
 * result.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to deleting videos.
 */
public class DeleteVideoEvent extends BaseEvent<ResponseData> {
    public DeleteVideoEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
