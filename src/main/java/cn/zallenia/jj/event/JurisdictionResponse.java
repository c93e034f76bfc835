/*
 * Shares its layout with JurisdictionEvent; the separate class lets a subscriber receive only this
 * reply.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to a role's jurisdictions: data.jurisdictions.
 */
public class JurisdictionResponse extends BaseEvent<ResponseData> {
    public JurisdictionResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
