/*
 * Response status used by the envelopes: a numeric ret code and a msg string.
 */
package cn.zallenia.jj.model.reponse;

public class ResponseHeader {
    public int ret;
    public String msg;
}
