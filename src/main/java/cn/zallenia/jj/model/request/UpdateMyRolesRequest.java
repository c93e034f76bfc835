/*
 * Carries a team id with roles, position and jersey number; the roles array is kept as passed, so
 * later changes to it show through.
 */
package cn.zallenia.jj.model.request;

public class UpdateMyRolesRequest {
    private String teamId ;
    private Integer[] roles;
    private String position;
    private int jerseyNum;

    public UpdateMyRolesRequest(String teamId, Integer[] roles, String position, int jerseyNum) {
        this.teamId = teamId;
        this.roles = roles;
        this.position = position;
        this.jerseyNum = jerseyNum;
    }
}
