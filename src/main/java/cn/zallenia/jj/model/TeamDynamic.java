/*
 * Holds one timeline entry whose fields are all read-only. The type value tells which of the
 * content, name, user, video and tag log fields an entry carries.
 */
package cn.zallenia.jj.model;

/**
 * One entry of a team's or a video's timeline. id is the paging cursor of team/timeLineList.
 * type: 1/8 video added, 2 tags added (videoTagLogId names the tag log), 3/9/10 text, 4 team name,
 * 6/7 video timeline entries.
 */
public class TeamDynamic {

    private String id;
    private int type;
    private String content;
    /**
     * Kept as text, unlike the epoch-ms longs of the import models.
     */
    private String createTime;
    private String teamName;
    private User user;
    private Vmeta vmeta;
    private String videoTagLogId;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTeamName() {
        return teamName;
    }

    public User getUser() {
        return user;
    }

    public Vmeta getVmeta() {
        return vmeta;
    }

    public String getVideoTagLogId() {
        return videoTagLogId;
    }
}
