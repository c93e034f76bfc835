/*
 * Holds a team's id and name, both read-only.
 */
package cn.zallenia.jj.model;

/**
 * One team of the user's team list (team/myTeamList).
 */
public class Team {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
