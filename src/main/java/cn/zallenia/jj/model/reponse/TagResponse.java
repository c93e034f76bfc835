/*
 * Response envelope pairing a TagResponseData payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.TagResponseData;

public class TagResponse {
    public TagResponseData data;
    public ResponseHeader header;
}
