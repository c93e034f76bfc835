/*
 * Stores the current User as one Gson JSON string under the preference key "user" and reads it
 * back. getUser returns null when nothing is stored or the JSON fails to parse, and getUserId
 * builds on that result. This key is separate from the "user_id_key" entry that TokenManager
 * writes.
 */
package cn.zallenia.jj.session;

import android.text.TextUtils;

import cn.zallenia.jj.model.User;
import cn.zallenia.jj.util.PreferenceHelper;

import com.google.gson.Gson;

/**
 * Descrpition: 用户信息存储类
 */
public class UserStore {

    /**
     * 保存用户信息
     *
     * @param user
     */
    public static void saveUser(User user) {
        // A null user leaves the previously stored value unchanged.
        if (user != null) {
            PreferenceHelper.getInstance().putString("user", new Gson().toJson(user));
        }
    }

    public static User getUser() {
        String userJson = PreferenceHelper.getInstance().getString("user");
        User user = null;
        if (!TextUtils.isEmpty(userJson)) {
            try {
                user = new Gson().fromJson(userJson, User.class);
            } catch (Exception e) {
                // ignore
            }
        }
        return user;
    }

    public static String getUserId() {
        String userId = null;
        User user = getUser();
        if (user != null) {
            userId = user.get_id();
        }
        return userId;
    }

    public static void clearUser() {
        PreferenceHelper.getInstance().remove("user");
    }
}
