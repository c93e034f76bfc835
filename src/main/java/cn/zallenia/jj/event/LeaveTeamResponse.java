/*
 * Adds nothing to BaseEvent; code and message tell whether leaving the team went through.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to quitTeam.
 */
public class LeaveTeamResponse extends BaseEvent<ResponseData> {
    public LeaveTeamResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
