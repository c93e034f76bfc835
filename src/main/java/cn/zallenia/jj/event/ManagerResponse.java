/*
 * The inherited data holds both the manager flag and the roles; the class itself stores nothing.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to isManager: data.manager, data.roles.
 */
public class ManagerResponse extends BaseEvent<ResponseData> {
    public ManagerResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
