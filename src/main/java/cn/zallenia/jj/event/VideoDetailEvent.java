/*
 * Typed to VideoDetail, so data is that model and not a ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.VideoDetail;

/**
 * Reply to a video's detail.
 */
public class VideoDetailEvent extends BaseEvent<VideoDetail> {
    public VideoDetailEvent(int code, String message, VideoDetail data) {
        super(code, message, data);
    }
}
