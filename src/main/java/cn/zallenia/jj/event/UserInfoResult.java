/*
 * Shares the User payload type with UserEvent; the separate class keeps the two replies apart.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.User;

/**
 * Reply to modifyUser: the user as saved.
 */
public class UserInfoResult extends BaseEvent<User> {
    public UserInfoResult(int code, String message, User data) {
        super(code, message, data);
    }
}
