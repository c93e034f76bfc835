/*
 * Wraps one account string, set only by the constructor.
 */
package cn.zallenia.jj.model.request;

public class SendCodeRequest {

    String account;

    public SendCodeRequest(String account) {
        this.account = account;
    }
}
