/*
 * Adds fixed client headers and a time-based signature to each outgoing request. intercept sends
 * the current time in seconds as accessKey and passes the same value to sign, which MD5-hashes it
 * and Base64-encodes the digest.
 */
package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit.RequestInterceptor;

public class SpecialRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        // Integer division truncates to whole seconds, so requests within the same second carry
        // identical accessKey and sign.
        long t = System.currentTimeMillis() / 1000;
        request.addHeader("version", "1.1.0");
        request.addHeader("osVersion", MyApplication.getInstance().getVersion());
        request.addHeader("User-Agent", "Android/sport-1.0.6");
        request.addHeader("accessKey", String.valueOf(t));
        request.addHeader("sign", sign(t));
    }

    public static String sign(long time) {
        String s = "";
        try {
            // The hashed text is the decimal seconds followed by a fixed suffix, e.g. "42" plus
            // suffix for t = 42, and the 16-byte digest encodes to 24 Base64 characters.
            byte[] enc = md5(time + "SIGN_SECRET_PLACEHOLDER");
            s = Base64Util.encode(enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static byte[] md5(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(s.getBytes("UTF-8"));
        return md5.digest();
    }

}
