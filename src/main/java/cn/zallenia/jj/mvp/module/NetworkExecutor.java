/*
 * Builds one OkHttpClient and three Retrofit service proxies that share it; they differ only in
 * endpoint and request interceptor. HttpService signs requests with HttpRequestInterceptor,
 * HttpsService with HttpsRequestInterceptor, and HttpsNoTokenService with
 * SpecialRequestInterceptor for the token refresh call. All three send errors through the same
 * RetroritErrorHandler, whose tokenOverdue flag InteractorWrapper resets. The constructor calls
 * init, so the public service fields are ready when construction returns; calling init again
 * replaces all of them.
 */
package cn.zallenia.jj.mvp.module;

import android.content.Context;

import cn.zallenia.jj.mvp.network.HttpRequestInterceptor;
import cn.zallenia.jj.mvp.network.HttpService;
import cn.zallenia.jj.mvp.network.HttpsNoTokenService;
import cn.zallenia.jj.mvp.network.HttpsRequestInterceptor;
import cn.zallenia.jj.mvp.network.HttpsService;
import cn.zallenia.jj.mvp.network.RetroritErrorHandler;
import cn.zallenia.jj.mvp.network.SpecialRequestInterceptor;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * <p/>
 * 网络请求框架Retrofit+okhttp封装类，用来对okhttp的初始化及添加Header
 *
 */

public class NetworkExecutor {
    public static final String apiUrl = "http://api.example"; //API URL
    public static final String userUrl = "https://api.example";

    public HttpService httpService;//HTTP API service
    public HttpsService httpsService;//HTTPS API service
    public HttpsNoTokenService httpsNoTokenService;
    public RetroritErrorHandler retroritErrorHandler;//Retrofit异常处理类

    public NetworkExecutor(Context context) {
        init(context);
    }

    public void init(Context context) {
        retroritErrorHandler = new RetroritErrorHandler();
        ArrayList<InputStream> certificates = new ArrayList<InputStream>();
        Cache cache = null;
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app cache directory. If
            // creation throws, cache stays null and the client is given no cache.
            cache = new Cache(context.getCacheDir(), 10 * 1024 * 1024);// 10 MiB
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCache(cache);
        // getSSLContext uses the default trust managers, so server certificates are checked
        // against the platform store.
        okHttpClient.setSslSocketFactory(getSSLContext().getSocketFactory());
        // Returning null from both callbacks tells OkHttp not to retry with credentials, so a 401
        // or 407 response reaches Retrofit and the shared error handler unchanged.
        okHttpClient.setAuthenticator(new Authenticator() {

            @Override
            public Request authenticate(Proxy proxy, Response response) {
                return null;
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) {
                return null;
            }
        });
        // NONE turns off Retrofit request logging for all three adapters.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        // All three builders read the same jj.api.url system property. When it is set, every
        // service uses that one endpoint; otherwise this service uses apiUrl and the two HTTPS
        // services use userUrl.
        httpService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("jj.api.url", apiUrl))
                .setRequestInterceptor(new HttpRequestInterceptor())
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(retroritErrorHandler)
                .build()
                .create(HttpService.class);

        httpsService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("jj.api.url", userUrl))
                .setRequestInterceptor(new HttpsRequestInterceptor())
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(retroritErrorHandler)
                .build()
                .create(HttpsService.class);

        httpsNoTokenService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("jj.api.url", userUrl))
                .setRequestInterceptor(new SpecialRequestInterceptor())
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(retroritErrorHandler)
                .build()
                .create(HttpsNoTokenService.class);
    }

    /**
     * 获取使用系统默认证书校验的SSLContext
     */
    private SSLContext getSSLContext() {
        // Passing null key managers, trust managers and random source makes JSSE use the platform
        // defaults. If getInstance or init throws, null is returned.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
