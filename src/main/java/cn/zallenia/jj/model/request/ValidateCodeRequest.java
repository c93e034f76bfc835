/*
 * Pairs an account with a code, both set only by the constructor.
 */
package cn.zallenia.jj.model.request;

public class ValidateCodeRequest {

    String account;
    String code;

    public ValidateCodeRequest(String account, String code) {
        this.account = account;

        this.code = code;
    }
}
