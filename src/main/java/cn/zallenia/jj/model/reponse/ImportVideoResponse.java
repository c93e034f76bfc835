/*
 * Response envelope pairing an ImportVideoData payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.ImportVideoData;

public class ImportVideoResponse {
    public ImportVideoData data;
    public ResponseHeader header;
}
