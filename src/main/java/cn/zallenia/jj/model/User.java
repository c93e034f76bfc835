/*
 * Holds a user's profile with read-only fields. Gson maps either JSON key onto the one id field,
 * so code reads the same id whichever endpoint sent the user.
 */
package cn.zallenia.jj.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server returns it (user/detail, modifyUser, members, taggers). Kept as JSON in the
 * "user" preference by UserStore. The id arrives as "id" or "_id"; getId() and get_id() give the
 * same value.
 */
public class User implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Gson writes this field back under "id", so a user that is stored and read again keeps its id
     * under the primary name.
     */
    @SerializedName(value = "id", alternate = {"_id"})
    private String id;
    private String nickname;
    //    头像的完整地址
    private String avatar;
    //    yyyy-MM-dd
    private String birthday;
    //    "男" 或 "女"
    private String gender;
    /**
     * Whole numbers that stay 0 when the server sends none.
     */
    private int height;
    private int weight;

    public String getId() {
        return id;
    }

    public String get_id() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
