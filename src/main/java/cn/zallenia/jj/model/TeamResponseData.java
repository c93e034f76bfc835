/*
 * Public-field holder of a team's id, name and member count.
 */
package cn.zallenia.jj.model;

public class TeamResponseData {
    public String id;
    public String name;
    public int memberNum;
}
