/*
 * Holds a team video's read-only fields for team lists and timeline entries.
 */
package cn.zallenia.jj.model;

import java.util.ArrayList;

/**
 * A team video as listed by team/vmetaList and inside a team dynamic. createTime (epoch ms) is also
 * the paging cursor.
 */
public class Vmeta {

    private String id;
    /**
     * Kept as text, so numeric use needs Long.parseLong.
     */
    private String createTime;
    private String date;
    private String image;
    private String title;
    //    给此视频打过标签的用户
    private ArrayList<User> tagUserList;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned as stored, so it is null rather than empty when the field is missing.
     */
    public ArrayList<User> getTagUserList() {
        return tagUserList;
    }
}
