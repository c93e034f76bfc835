/*
 * Thin BaseEvent subclass over ResponseData whose constructor forwards its three arguments
 * unchanged.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to downloadComplete.
 */
public class DownloadCompleteEvent extends BaseEvent<ResponseData> {
    public DownloadCompleteEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
