/*
 * Represents one tag point on a timeline: its absolute time, its time relative to its segment, an
 * x offset, a sequence number and a clip window from start to end. The constructor, setStart and
 * setPlayEndTime keep duration equal to end minus start, while setDuration can overwrite it.
 * setTags and cloneMyPoint store tags as copies made through cloneTag, so later edits to the
 * source tags do not reach this point.
 */
package cn.zallenia.jj.model.tagEdit;

import cn.zallenia.jj.model.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPoint implements Serializable {
    static final long serialVersionUID = 1L;
    private String id;
    private long point;
    private long relativeTime;
    private float startX;
    private int number;
    private long start;
    private long end;
    private long duration;
    private ArrayList<Tag> tags;
    //选项列表
    private List<String> selectTagsNmuber;

    /**
     * One reused map, cleared and refilled on every getTagsMapKeyByTagId call and not updated at
     * any other time.
     */
    private HashMap<String, Tag> tagsMapKeyByName;//tagsMapKeyByTagId根据id生成的tag集合

    public MyPoint() {
    }

    public MyPoint(long point, long relativeTime, float startX, long start, long end) {
        this.point = point;
        this.relativeTime = relativeTime;
        this.startX = startX;
        this.start = start;
        this.end = end;
        setDuration(end - start);
    }

    public long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(long relativeTime) {
        this.relativeTime = relativeTime;
    }

    /**
     * Negative starts read as 0, but duration uses the raw value: start -500 and end 4500 give
     * getStart 0 and duration 5000.
     */
    public long getStart() {
        return start >= 0 ? start : 0;
    }

    public void setStart(long start) {
        this.start = start;
        setDuration(end - start);
    }

    public long getPlayEndTime() {
        return end;
    }

    public void setPlayEndTime(long end) {
        this.end = end;
        setDuration(this.end-start);
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Replaces the derived value without touching start or end, so duration may then differ from
     * end minus start.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Creates the list on first use and returns the live list, so callers that add or remove items
     * change this point directly.
     */
    public ArrayList<Tag> getTags() {
        if (tags == null)
            tags = new ArrayList<Tag>();
        return tags;
    }

    /**
     * Keys are Tag.getTag() values; when two tags share one, the later tag in the list wins. Each
     * call returns the same map object, so a map kept from an earlier call changes on the next
     * call.
     */
    public HashMap<String, Tag> getTagsMapKeyByTagId() {
        if (tagsMapKeyByName == null)
            tagsMapKeyByName = new HashMap<>();
        tagsMapKeyByName.clear();
        ArrayList<Tag> aList = getTags();
        for (Tag tagTemp : aList) {
            tagsMapKeyByName.put(tagTemp.getTag(), tagTemp);
        }
        return tagsMapKeyByName;
    }

    /**
     * Passing null empties the current list rather than leaving it unchanged.
     */
    public void setTags(ArrayList<Tag> tags) {
        if (this.tags == null)
            this.tags = new ArrayList<Tag>();
        this.tags.clear();
        if (tags != null) {
            for (Tag tagStart : tags) {
                Tag tag = new Tag();
                tag.cloneTag(tagStart);
                this.tags.add(tag);
            }
        }

    }

    public List<String> getSelectTagsNmuber() {
        return selectTagsNmuber;
    }

    /**
     * A null argument is ignored and keeps the existing selection; otherwise the items are copied
     * into this point's own list.
     */
    public void setSelectTagsNmuber(List<String> selectTagsNmuber) {
        if (selectTagsNmuber != null) {
            if (this.selectTagsNmuber == null)
                this.selectTagsNmuber = new ArrayList<>();
            this.selectTagsNmuber.clear();
            this.selectTagsNmuber.addAll(selectTagsNmuber);
        }
    }

    /**
     * setStart and setPlayEndTime each recompute duration, then setDuration replaces it with the
     * source's value. The start copied is the clamped getStart value. The selection list is shared
     * with the source rather than copied, unlike the tags.
     */
    public void cloneMyPoint(MyPoint myPoint) {
        this.setId(myPoint.getId());
        this.setPoint(myPoint.getPoint());
        this.setRelativeTime(myPoint.getRelativeTime());
        this.setStart(myPoint.getStart());
        this.setPlayEndTime(myPoint.getPlayEndTime());
        this.setDuration(myPoint.getDuration());
        this.setStartX(myPoint.getStartX());
        this.setNumber(myPoint.getNumber());
        this.selectTagsNmuber = myPoint.getSelectTagsNmuber();
        this.tags = new ArrayList<>();
        for (Tag tag : myPoint.getTags()) {
            Tag newTag = new Tag();
            newTag.cloneTag(tag);
            this.tags.add(newTag);
        }
    }
}
