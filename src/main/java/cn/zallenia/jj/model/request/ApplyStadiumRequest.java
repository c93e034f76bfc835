/*
 * Carries a team id, a stadium id and application text, all set only by the constructor and
 * exposed through no getters.
 */
package cn.zallenia.jj.model.request;

public class ApplyStadiumRequest {
    private String teamId ;

    private String stadiumId ;

    private String applicationInfo  ;

    public ApplyStadiumRequest(String teamId, String stadiumId, String applicationInfo) {
        this.teamId = teamId;
        this.stadiumId = stadiumId;
        this.applicationInfo = applicationInfo;
    }
}
