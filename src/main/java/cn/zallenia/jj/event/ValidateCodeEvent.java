/*
 * The checked team arrives in the inherited data; this event is distinct from PasswordEvent, which
 * answers the account code check.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to the team invite code check: data.team.
 */
public class ValidateCodeEvent extends BaseEvent<ResponseData> {
    public ValidateCodeEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
