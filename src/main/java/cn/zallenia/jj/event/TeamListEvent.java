/*
 * Adds nothing to BaseEvent; the team list travels in the inherited data field.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to myTeamList: data.teamList.
 */
public class TeamListEvent extends BaseEvent<ResponseData> {
    public TeamListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
