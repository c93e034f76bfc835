/*
 * Holds a team name with roles, position and jersey number, all set only through the constructor;
 * the roles array is stored as passed.
 */
package cn.zallenia.jj.model.request;

public class CreateTeamRequest {
    private String name;
    private Integer[] roles;
    private String position;
    private int jerseyNum;

    public CreateTeamRequest(String name, Integer[] roles, String position, int jerseyNum) {
        this.name = name;
        this.roles = roles;
        this.position = position;
        this.jerseyNum = jerseyNum;
    }

}
