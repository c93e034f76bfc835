/*
 * Response envelope pairing a TeamResponseData payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.TeamResponseData;

public class TeamResponse {
    public TeamResponseData data;
    public ResponseHeader header;
}
