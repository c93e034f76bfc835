/*
 * Response envelope pairing a Version payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.Version;

public class VersionResponse {
    public Version data;
    public ResponseHeader header;
}
