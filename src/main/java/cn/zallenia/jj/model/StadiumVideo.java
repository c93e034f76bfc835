package cn.zallenia.jj.model;

import java.util.ArrayList;

/**
 * A video the user imported from a stadium camera. status: 1 imported, 2 importing, 3 failed.
 * vmeta is the video's id; createTime (epoch ms) is also the paging cursor. choosed is the
 * client's selection mark.
 */
public class StadiumVideo {

    private String vmeta;
    private int status;
    private String title;
    private String teamName;
    private String date;
    private String image;
    private String createTime;
    private ArrayList<User> tagUserList;
    private boolean choosed;

    public String getVmeta() {
        return vmeta;
    }

    public int getStatus() {
        return status;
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
