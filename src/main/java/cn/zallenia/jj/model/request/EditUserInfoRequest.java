/*
 * Carries the edited profile, fixed by the constructor. Height and weight travel as text such as
 * "180", not as the ints User holds.
 */
package cn.zallenia.jj.model.request;

/**
 * Body of user/modifyUser. avatar is either the unchanged avatar URL or the key of a newly
 * uploaded image.
 */
public class EditUserInfoRequest {

    String nickname;
    String birthday;
    String gender;
    String height;
    String weight;
    String avatar;

    public EditUserInfoRequest(String nickname, String birthday, String gender, String height, String weight, String avatar) {
        this.nickname = nickname;
        this.birthday = birthday;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.avatar = avatar;
    }
}
