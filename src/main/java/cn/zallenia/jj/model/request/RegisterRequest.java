/*
 * Collects the register input step by step. Each field stays null until its step calls the setter,
 * and only account and password have getters to read back.
 */
package cn.zallenia.jj.model.request;

/**
 * Body of user/register, filled step by step by the register screens. avatar is the key of the
 * uploaded image.
 */
public class RegisterRequest {

    String account;
    String password;
    String code;
    String nickname;
    String birthday;
    String gender;
    /**
     * Height and weight are text here, for example "70", as in EditUserInfoRequest.
     */
    String height;
    String weight;
    String avatar;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
