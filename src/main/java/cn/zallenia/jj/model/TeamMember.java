/*
 * Holds one member record as the server sends it. Only the manager flag has a setter, so it is the
 * one value a screen can change afterwards.
 */
package cn.zallenia.jj.model;

/**
 * One member record of team/memberList. id is the member record's id (sent as memberId), not the
 * user's. roles holds 1 coach, 2 player, 3 technical statistician.
 */
public class TeamMember {

    private String id;
    private User user;
    private int[] roles;
    private String position;
    private int jerseyNum;
    private boolean manager;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the array itself, so writing to it changes this record. It can hold several roles,
     * for example {1, 2} for a coach who also plays.
     */
    public int[] getRoles() {
        return roles;
    }

    public String getPosition() {
        return position;
    }

    public int getJerseyNum() {
        return jerseyNum;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
