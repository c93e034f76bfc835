/*
 * Adds no state; the team's tag types are read from the inherited ResponseData.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.mvp.network.ResponseData;

/**
 * Reply to the tag types of a team: data.tagTypeList.
 */
public class TagListEvent extends BaseEvent<ResponseData> {
    public TagListEvent(int code, String message, ResponseData data) {
        super(code, message, data);
    }
}
