/*
 * No fields of its own; the member list sits in the inherited ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to memberList: data.memberList.
 */
public class MemberListEvent extends BaseEvent<ResponseData> {
    public MemberListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
