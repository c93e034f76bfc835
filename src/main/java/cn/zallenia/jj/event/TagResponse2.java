/*
 * The constructor copies one action argument into both int fields, so they always start equal;
 * either can be reassigned later, since both are public.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.TagResponseData;

/**
 * Reply to adding (0), deleting (1) or listing (2) a team's tags. The request kind is kept under
 * both names the screens read, action and actionType.
 */
public class TagResponse2 extends BaseEvent<TagResponseData> {
    public int action;
    public int actionType;

    public TagResponse2(int code, String message, TagResponseData data, int action) {
        super(code, message, data);
        this.action = action;
        this.actionType = action;
    }
}
