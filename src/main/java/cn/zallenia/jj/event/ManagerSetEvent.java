/*
 * A plain BaseEvent over ResponseData; its class alone marks it as the manager-setting reply.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to setManager.
 */
public class ManagerSetEvent extends BaseEvent<ResponseData> {
    public ManagerSetEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
