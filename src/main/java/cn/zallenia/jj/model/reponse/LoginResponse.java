/*
 * Response envelope pairing a LoginResponseData payload with a ResponseHeader.
 */
package cn.zallenia.jj.model.reponse;

import cn.zallenia.jj.model.LoginResponseData;

public class LoginResponse {
    public LoginResponseData data;
    public ResponseHeader header;
}
