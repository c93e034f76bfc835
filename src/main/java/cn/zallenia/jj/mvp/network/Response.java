/*
 * Top-level reply shape: a ResponseHeader status part plus a ResponseData payload.
 */
package cn.zallenia.jj.mvp.network;

public class Response {
    public ResponseHeader header;
    public ResponseData data;

}
