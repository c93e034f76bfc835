/*
 * Holds a tag that screens copy, select and attach to points. The server fields come with the tag,
 * and the client flags start as not selected, usable and not removable. The point id list is
 * created on first read, so code can add ids to it without a null check. cloneTag gives the copy a
 * list of its own, so adding ids to the copy leaves the source's list unchanged.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tag of a tag type (video/tags, team/tagList) or on a tag point. tag is the value that is
 * compared across tag logs; tagType is the id of its TagType. selected, canUse, canRemove and
 * myPointIdList are kept on the client only; a tag can be used until a screen says otherwise.
 */
public class Tag implements Serializable {

    /**
     * A fixed value lets serialized tags still be read back after fields are added.
     */
    static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String tag;
    //    所属标签类型的id
    private String tagType;
    //    #RRGGBB
    private String color;
    private long createTime;
    private int useCount;
    private boolean selected;
    private boolean canUse = true;
    private boolean canRemove;
    //    带有此标签的点的id
    private ArrayList<String> myPointIdList;

    public Tag() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    /**
     * Creates an empty list when none is set, so this getter never returns null.
     */
    public ArrayList<String> getMyPointIdList() {
        // After this call the tag always holds a list. The list returned is the field itself, so
        // changes made through it stay on the tag.
        if (myPointIdList == null) {
            myPointIdList = new ArrayList<String>();
        }
        return myPointIdList;
    }

    /**
     * Copies every field; the point id list is copied into a new list so the two tags do not
     * share it.
     */
    public void cloneTag(Tag tag) {
        // A null tag fails here with a NullPointerException before anything is copied.
        this.setId(tag.getId());
        this.setName(tag.getName());
        this.setTag(tag.getTag());
        this.setTagType(tag.getTagType());
        this.setColor(tag.getColor());
        this.setCreateTime(tag.getCreateTime());
        this.setUseCount(tag.getUseCount());
        this.setSelected(tag.isSelected());
        this.setCanUse(tag.isCanUse());
        this.setCanRemove(tag.isCanRemove());
        // Reading the source through its getter also gives the source an empty list if it had
        // none, so afterwards both tags hold separate, non-null lists.
        this.myPointIdList = new ArrayList<String>(tag.getMyPointIdList());
    }
}
