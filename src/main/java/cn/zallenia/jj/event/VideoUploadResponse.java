/*
 * Both the vmeta and the video come back in the inherited data; nothing else is stored.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to video upload: data.vmeta, data.video.
 */
public class VideoUploadResponse extends BaseEvent<ResponseData> {
    public VideoUploadResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
