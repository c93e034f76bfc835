/*
 * Holds a listed video with read-only server fields and one client flag, choosed, that only its
 * setter changes.
 */
package cn.zallenia.jj.model;

import java.util.ArrayList;

/**
 * A video of "my uploaded videos" or "my tagged videos". vmeta is the video's id; createTime
 * (epoch ms) is also the paging cursor. choosed is the client's selection mark.
 */
public class TagVideo {

    private String vmeta;
    private String title;
    private String teamName;
    private String date;
    private String image;
    /**
     * Kept as text, so any numeric use needs parsing, for example Long.parseLong(createTime).
     */
    private String createTime;
    private ArrayList<User> tagUserList;
    private boolean choosed;

    public String getVmeta() {
        return vmeta;
    }

    public String getTitle() {
        return title;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returned as stored. Unlike Tag's list it is never created here, so it is null when the field
     * was not filled.
     */
    public ArrayList<User> getTagUserList() {
        return tagUserList;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
