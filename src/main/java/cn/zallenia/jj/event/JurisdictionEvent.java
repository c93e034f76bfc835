/*
 * Same shape as JurisdictionResponse; only the class differs, which keeps the two replies apart
 * for subscribers.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to myJurisdiction: data.jurisdictions.
 */
public class JurisdictionEvent extends BaseEvent<ResponseData> {
    public JurisdictionEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
