/*
 * Public-field pair of an id string and a list of Tag objects.
 */
package cn.zallenia.jj.model;

import java.util.List;

public class TagResponseData {
    public String id;
    public List<Tag> tagList;
}
