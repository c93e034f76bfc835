/*
 * Typed to TeamResponseData, so data exposes the team fields directly instead of a generic
 * ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.TeamResponseData;

/**
 * Reply to a team's info: name and member count.
 */
public class TeamInfoEvent extends BaseEvent<TeamResponseData> {
    public TeamInfoEvent(int code, String message, TeamResponseData data) {
        super(code, message, data);
    }
}
