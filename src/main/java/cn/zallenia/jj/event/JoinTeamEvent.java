/*
 * The constructor only forwards to BaseEvent; the joined team's name is read from the inherited
 * data.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to joinTeam: data.teamName.
 */
public class JoinTeamEvent extends BaseEvent<ResponseData> {
    public JoinTeamEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
