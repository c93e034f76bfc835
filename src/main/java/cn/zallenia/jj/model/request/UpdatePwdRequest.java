/*
 * Carries the three values fixed by the constructor; it has no getters or setters.
 */
package cn.zallenia.jj.model.request;

/**
 * Body of /jj/api/user/updatePwd: the account, the SMS code sent to it and the new password.
 */
public class UpdatePwdRequest {

    String account;
    String code;
    String password;

    public UpdatePwdRequest(String account, String code, String password) {
        this.account = account;
        this.code = code;
        this.password = password;
    }
}
