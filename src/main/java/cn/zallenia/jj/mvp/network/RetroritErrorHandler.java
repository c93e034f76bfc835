/*
 * Every Retrofit failure passes through handleError and is returned unchanged. Only an HTTP 401
 * clears the session first.
 */
package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.session.TokenManager;
import cn.zallenia.jj.session.UserStore;
import cn.zallenia.jj.util.IntentHelper;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Retrofit异常处理类：服务器以401回答token无效或过期时，清除登录信息并打开登录页。
 * tokenOverdue保证多个同时失败的请求只打开一次登录页，下一个成功的请求（InteractorWrapper）将其复位。
 */
public class RetroritErrorHandler implements ErrorHandler {

    public static volatile boolean tokenOverdue = false;

    @Override
    public synchronized Throwable handleError(RetrofitError cause) {
        // Network, conversion and other status errors skip this branch. synchronized makes the
        // check and the set one step, so a 401 arriving at the same moment finds tokenOverdue
        // already true.
        if (cause.getKind() == RetrofitError.Kind.HTTP && cause.getResponse() != null
                && cause.getResponse().getStatus() == 401 && !tokenOverdue) {
            tokenOverdue = true;
            TokenManager.clearToken();
            UserStore.clearUser();
            IntentHelper.startLoginActivity(MyApplication.getAppContext(), null);
        }
        return cause;
    }
}
