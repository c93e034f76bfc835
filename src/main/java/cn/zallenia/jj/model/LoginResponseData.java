/*
 * Serializable holder of a token, its expiry, an id and refresh token.
 */
package cn.zallenia.jj.model;

import java.io.Serializable;

public class LoginResponseData implements Serializable{

    public String token;
    public long expires_in;
    public String id;
    public String refreshToken;
}
