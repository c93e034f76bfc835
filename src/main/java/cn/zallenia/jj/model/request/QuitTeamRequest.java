/*
 * Wraps one teamId, set only by the constructor.
 */
package cn.zallenia.jj.model.request;

public class QuitTeamRequest {

    private String teamId;

    public QuitTeamRequest(String teamId) {
        this.teamId = teamId;
    }
}
