/*
 * Typed BaseEvent over ResponseData that forwards code, message and data untouched to the parent
 * constructor.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply carrying the user's roles in a team.
 */
public class GenericEvent extends BaseEvent<ResponseData> {
    public GenericEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
