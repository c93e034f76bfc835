/*
 * Response envelope pairing a VideoDetail payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.VideoDetail;

public class Videodetail {
    public VideoDetail data;
    public ResponseHeader header;
}
