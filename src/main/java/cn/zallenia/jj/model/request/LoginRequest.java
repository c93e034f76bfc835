/*
 * Carries the account and password, fixed by the constructor.
 */
package cn.zallenia.jj.model.request;

/**
 * Body of user/login.
 */
public class LoginRequest {

    String account;
    String password;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
