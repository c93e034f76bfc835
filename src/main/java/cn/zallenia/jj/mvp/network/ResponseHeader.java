/*
 * Carries a reply's ret status number and its msg text.
 */
package cn.zallenia.jj.mvp.network;

public class ResponseHeader {
    public int ret;
    public String msg;
}
