/*
 * Keeps the login token, refresh token and token lifetime in preferences through PreferenceHelper,
 * along with the wall-clock time of the last save, and gives callers a token that is refreshed
 * when it is close to expiry. Each save records the current time under KEY_SAVE_TIME.
 * isNeedRefresh compares that time with the stored lifetime, and getValidToken uses the answer to
 * decide whether to call the refresh service and store its result through saveToken. getToken,
 * getTokenExpires and getValidToken are static synchronized, so they share the class lock and only
 * one refresh runs at a time.
 */
package cn.zallenia.jj.session;

import android.text.TextUtils;

import cn.zallenia.jj.model.reponse.LoginResponse;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.util.LogUtils;
import cn.zallenia.jj.util.PreferenceHelper;

/**
 * Description: token管理类
 */
public class TokenManager {

    public static final String KEY_TOKEN = "token";
    private static final String KEY_SAVE_TIME = "token_save_time_key";
    public static final String KEY_REFRESHTOKEN = "refreshtoken";
    private static final String KEY_TOKEN_EXPIRES = "token_expires";//token有效期

    /**
     * Does the same writes as saveToken and also stores the user id under "user_id_key". The
     * result reflects only the token, refresh token and lifetime writes, not the save time or the
     * user id. A null token or refresh token stores nothing and returns false.
     */
    public static boolean saveTokenWithUser(String token, String refreshToken, long tokenExprie, String userID) {

        if (token != null && refreshToken != null) {
            boolean tokenTag = PreferenceHelper.getInstance().putString(KEY_TOKEN, token);
            boolean refreshTokenTag = PreferenceHelper.getInstance().putString(KEY_REFRESHTOKEN, refreshToken);
            boolean tokenExpriesTag = PreferenceHelper.getInstance().putLong(KEY_TOKEN_EXPIRES, tokenExprie);
            long token_save_time = System.currentTimeMillis();
            PreferenceHelper.getInstance().putLong(KEY_SAVE_TIME, token_save_time);


            PreferenceHelper.getInstance().putString("user_id_key", userID);
            if (tokenTag && refreshTokenTag && tokenExpriesTag) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存token
     */
    public static boolean saveToken(String token, String refreshToken, long tokenExprie) {

        if (token != null && refreshToken != null) {
            boolean tokenTag = PreferenceHelper.getInstance().putString(KEY_TOKEN, token);
            boolean refreshTokenTag = PreferenceHelper.getInstance().putString(KEY_REFRESHTOKEN, refreshToken);
            boolean tokenExpriesTag = PreferenceHelper.getInstance().putLong(KEY_TOKEN_EXPIRES, tokenExprie);
            long token_save_time = System.currentTimeMillis();
            PreferenceHelper.getInstance().putLong(KEY_SAVE_TIME, token_save_time);
            if (tokenTag && refreshTokenTag && tokenExpriesTag) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes only the three token entries; the save time and the user id written by
     * saveTokenWithUser stay in preferences.
     */
    public static void clearToken() {
        PreferenceHelper.getInstance().remove(KEY_TOKEN);
        PreferenceHelper.getInstance().remove(KEY_REFRESHTOKEN);
        PreferenceHelper.getInstance().remove(KEY_TOKEN_EXPIRES);
    }

    public static synchronized String getToken() {
        return PreferenceHelper.getInstance().getString(KEY_TOKEN);
    }

    public static String getRefreshToken() {
        return PreferenceHelper.getInstance().getString(KEY_REFRESHTOKEN);
    }

    public static synchronized long getTokenExpires() {
        return PreferenceHelper.getInstance().getLong(KEY_TOKEN_EXPIRES);
    }

    /**
     * 判断token是否存在
     */
    public static boolean hasToken() {

        return !TextUtils.isEmpty(PreferenceHelper.getInstance().getString(KEY_TOKEN));
    }

    /**
     * The refresh call returns its LoginResponse directly, so the calling thread waits on the
     * network. A second caller waits on the class lock, then sees the newly saved time and does
     * not refresh again. A null response or a ret other than 1 yields an empty string rather than
     * the old token.
     */
    public static synchronized String getValidToken() {
        String token = getToken();
        if (isNeedRefresh()) {
            LogUtils.logError("refreshToken---", "old--0 -- refreshToken");
            LoginResponse response = AppModule.getInstance().getNoTokenService().refreshToken(getRefreshToken());
            LogUtils.logError("refreshToken---", "old --1 refreshToken");
            if (response != null && response.header.ret == 1) {
                TokenManager.saveToken(response.data.token, response.data.refreshToken, response.data.expires_in);
                LogUtils.logError("refreshToken---", "new --2 refreshToken");
                token = response.data.token;
            } else {
                token = "";
            }
        }
        return token;
    }

    /**
     * 判断token是否需要刷新
     */
    private static boolean isNeedRefresh() {
        long tokenExpires = getTokenExpires();
        long token_save_time = PreferenceHelper.getInstance().getLong(KEY_SAVE_TIME);//上一次保存的时间
        // The lifetime is in seconds and the elapsed time is converted from milliseconds. A
        // lifetime of 7200 saved 7150 s ago leaves 50, which is below the 60-second margin, so a
        // refresh is due.
        long spare_time = tokenExpires - ((System.currentTimeMillis() - token_save_time) / 1000);//剩余时间
        LogUtils.logError("isNeedRefreshToken", "tokenExpires=" + tokenExpires);
        LogUtils.logError("isNeedRefreshToken", "token_save_time=" + token_save_time);
        LogUtils.logError("isNeedRefreshToken", "spare_time=" + spare_time);
        // A stored lifetime of -1 turns refresh off whatever the elapsed time.
        return (tokenExpires != -1 && spare_time < 60) ? true : false;//返回true代表需要刷新，false代表不需要刷新
    }
}
