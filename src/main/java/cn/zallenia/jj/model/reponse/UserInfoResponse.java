/*
 * Response envelope pairing a User payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.User;

public class UserInfoResponse {
    public User data;
    public ResponseHeader header;
}
