/*
 * Pure pass-through to BaseEvent, typed so that a team-creation result can be told apart by class.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to creating a team.
 */
public class CreateTeamResponse extends BaseEvent<ResponseData> {
    public CreateTeamResponse(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
