/*
 * Forwards unchanged to BaseEvent; subscribers read code to learn whether the member was removed.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to deleteMember.
 */
public class MemberDeleteEvent extends BaseEvent<ResponseData> {
    public MemberDeleteEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
