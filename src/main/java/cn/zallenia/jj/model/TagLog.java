/*
 * Holds one session's tag points as the server sends them. The id map is rebuilt from the list on
 * every call, so it reflects the list as it is at that moment.
 */
package cn.zallenia.jj.model;

import cn.zallenia.jj.model.tagEdit.MyPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One saved tagging session of one user on one video (video/tagList): its tag points.
 */
public class TagLog {

    private String id;
    private long createTime;
    private User user;
    private ArrayList<MyPoint> tagList;

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public User getUser() {
        return user;
    }

    /**
     * Creates an empty list when none is set, so this getter never returns null.
     */
    public ArrayList<MyPoint> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<MyPoint>();
        }
        return tagList;
    }

    /**
     * A new map of the points by id, built from tagList. With a duplicate id, the later point
     * wins.
     */
    public HashMap<String, MyPoint> getTagListMapKeyById() {
        HashMap<String, MyPoint> map = new HashMap<String, MyPoint>();
        for (MyPoint point : getTagList()) {
            // A point whose getId() is null is stored under the null key, which HashMap allows.
            // The map holds the same point objects as the list, so changing a point through the
            // map changes it in the list too.
            map.put(point.getId(), point);
        }
        return map;
    }
}
