/*
 * Adds the headers the HTTP API expects to every request HttpService sends: fixed client versions,
 * the app version, the current token, and a time-based signature. sign hashes the accessKey
 * seconds with md5 and Base64-encodes the digest, so the server can check sign against accessKey.
 */
package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit.RequestInterceptor;

/**
 * 向API请求添加的参数
 * version为版本号
 * accessKey为时间戳(秒)
 * sign为签名
 * token为身份验证信息
 */
public class HttpRequestInterceptor implements  RequestInterceptor  {

    @Override
    public void intercept(RequestFacade request) {
        String token = TokenManager.getValidToken();
        // Unix time in whole seconds. The same value feeds both the accessKey header and sign, so
        // the two headers always match.
        long accessKey =  System.currentTimeMillis()/1000;
        request.addHeader("version", "1.1.0");
        request.addHeader("osVersion", MyApplication.getInstance().getVersion());
        request.addHeader("User-Agent", "Android/sport-1.0.6");
        request.addHeader("token", token);
        request.addHeader("accessKey", String.valueOf(accessKey));
        request.addHeader("sign", sign(accessKey));
    }

    /**
     * 生成签名
     */
    public static String sign(long accessKey) {
        try {
            // The decimal seconds are joined with a fixed suffix before hashing; for example,
            // accessKey 100 hashes the string "100" followed by that suffix. If either exception
            // is caught, the sign header is the empty string.
            return Base64Util.encode(md5(accessKey + "SIGN_SALT_PLACEHOLDER"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5加密
     */
    public static byte[] md5(String inputText) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // Hashing the UTF-8 bytes keeps the digest the same on every platform default charset.
        md5.update(inputText.getBytes("UTF-8"));
        return md5.digest();
    }
}
