/*
 * Typed to User, so data is the user model itself.
 */
package cn.zallenia.jj.event;

import cn.zallenia.jj.model.User;

/**
 * Reply to the user's detail.
 */
public class UserEvent extends BaseEvent<User> {
    public UserEvent(int code, String message, User data) {
        super(code, message, data);
    }
}
