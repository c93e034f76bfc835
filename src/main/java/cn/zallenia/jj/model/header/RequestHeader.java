/*
 * Request header holding a fixed version and the token TokenManager returns when this object is
 * constructed.
 */
package cn.zallenia.jj.model.header;

import cn.zallenia.jj.session.TokenManager;

public class RequestHeader {

    private String version = "1.1.0";
    private String token = TokenManager.getToken();

}
