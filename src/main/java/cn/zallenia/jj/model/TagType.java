/*
 * Serializable tag category carrying name, color, image URLs, id, several int flags and its list
 * of Tag objects. The tag list is created on first read, so getTagList never returns null. The two
 * lookup maps are rebuilt from that list on every call, keyed by tag id or tag name. cloneTagType
 * copies another category into this one, including a fresh copy of each tag.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TagType implements Serializable {

    static final long serialVersionUID = 1L;


    private String name;

    private String color;

    //    高亮显示的图片地址
    private String highlightedImage;

    //    标签类型图片地址
    private String image;

    //    标签类型id
    private String id;
    /**
     * These three flags stay at -1 until a setter is called.
     */
    private int type = -1;
    private int contentType = -1;
    private int userAvailable = -1;
    private int selectCount = 0;

    //    该类型下的tag列表
    private ArrayList<Tag> tagList;
    private HashMap<String, Tag> tagsMapKeyById;
    private HashMap<String, Tag> tagsMapKeyByName;


    public TagType() {

    }
    public TagType(String name) {
        this.name = name;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHighlightedImage() {
        return highlightedImage;

    }

    public void setHighlightedImage(String highlightedImage) {
        this.highlightedImage = highlightedImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    /**
     * Hands out the live list, so adding to the returned list changes this category.
     */
    public ArrayList<Tag> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<Tag>();
        }
        return tagList;
    }

    public void setTagList(ArrayList<Tag> tagList) {
        this.tagList = tagList;
    }

    /**
     * Each call clears and refills the same map instance, so a map returned earlier also changes.
     * When two tags share an id, the one later in the list wins.
     */
    public HashMap<String, Tag> getTagsMapKeyById() {
        if (tagsMapKeyById == null) {
            tagsMapKeyById = new HashMap<String, Tag>();
        }

        tagsMapKeyById.clear();
        for (Tag tag : this.getTagList()) {
            tagsMapKeyById.put(tag.getId(),  tag);
        }

        return tagsMapKeyById;
    }

    /**
     * Same rebuild as getTagsMapKeyById, keyed by name; a later tag with a duplicate name replaces
     * the earlier entry.
     */
    public HashMap<String, Tag> getTagsMapKeyByName() {
        if (tagsMapKeyByName == null) {
            tagsMapKeyByName = new HashMap<String, Tag>();
        }

        tagsMapKeyByName.clear();
        for (Tag tag : this.getTagList()) {
            tagsMapKeyByName.put(tag.getName(), tag);
        }

        return tagsMapKeyByName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserAvailable() {
        return userAvailable;
    }

    public void setUserAvailable(int userAvailable) {
        this.userAvailable = userAvailable;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Copies id, name, type, userAvailable, both images and color; contentType and selectCount
     * keep their current values on this object.
     */
    public void cloneTagType(TagType tage) {
        this.setId(tage.getId());
        this.setName(tage.getName());
        this.setType(tage.getType());
        this.setUserAvailable(tage.getUserAvailable());
        this.setImage(tage.getImage());
        this.setHighlightedImage(tage.getHighlightedImage());
        this.setColor(tage.getColor());
        // A new list of new Tag objects, each filled by Tag.cloneTag, so this category does not
        // share tag list entries with the source.
        this.tagList = new ArrayList<Tag>();
        for (Tag tag : tage.getTagList()) {
            Tag taginfo = new Tag();
            taginfo.cloneTag(tag);
            this.tagList.add(taginfo);
        }
    }
}
