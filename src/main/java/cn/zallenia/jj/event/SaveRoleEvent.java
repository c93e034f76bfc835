/*
 * Forwards everything to BaseEvent; only the class marks it as the role-update reply.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to updateMyRole.
 */
public class SaveRoleEvent extends BaseEvent<ResponseData> {
    public SaveRoleEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
