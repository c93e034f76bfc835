package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.model.reponse.LoginResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 该类的请求不需要token,因为是用于获取新的token的
 */
public interface HttpsNoTokenService {
    //token过期
    @GET("/jj/api/user/refreshToken")
    LoginResponse refreshToken(@Query("refreshToken")String refreshToken);

}
