/*
 * Declares the Retrofit 1 endpoints for users, teams, stadiums, videos and tags, which
 * NetworkExecutor binds to its HTTP endpoint with HttpRequestInterceptor. Every method returns a
 * value instead of taking a Callback, so Retrofit runs it synchronously on the calling thread, and
 * Android rejects that on the main thread. Failures pass through RetroritErrorHandler and surface
 * as thrown exceptions, which InteractorWrapper turns into error events. POST methods send a
 * TypedJsonString body, and GET methods put their arguments in the query string.
 */
package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.model.reponse.ImportVideoResponse;
import cn.zallenia.jj.model.reponse.LoginResponse;
import cn.zallenia.jj.model.reponse.TagResponse;
import cn.zallenia.jj.model.reponse.TeamResponse;
import cn.zallenia.jj.model.reponse.UserInfoResponse;
import cn.zallenia.jj.model.reponse.VersionResponse;
import cn.zallenia.jj.model.reponse.Videodetail;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * @Description: 与{@link HttpsService}的区别在于请求Header的添加不同
 */
public interface HttpService {


    /**
     * 登录
     * 个人用户登录
     */
    @POST("/jj/api/user/login")
    LoginResponse login(@Body TypedJsonString body);


    /**
     * 获取user信息
     */
    @GET("/jj/api/user/detail")
    UserInfoResponse getUserInfo();



    /**
     * 注册发送验证码接口
     */
    @POST("/jj/api/user/register/sendCode")
    Response sendRegisterCode(@Body TypedJsonString body);



    /**
     * 新版本检查
     */
    @GET("/jj/api/system/version")
    VersionResponse version(@Query("version") String version, @Query("buildVersion") int buildVersion, @Query("type") String type);

    /**
     * addTag and deleteTag return TagResponse, unlike most POST calls here, which return the
     * package's Response type.
     */
    @POST("/jj/api/team/addTag")
    TagResponse addTag(@Body TypedJsonString body);

    @POST("/jj/api/stadium/apply")
    Response applyStatium(@Body TypedJsonString body);

    /**
     * Both arguments are sent as given; Retrofit 1 leaves out any query parameter whose value is
     * null.
     */
    @GET("/jj/api/video/calendar")
    Response calendar(@Query("halfCourtId") String halfCourtId, @Query("month") String month);

    @POST("/jj/api/team/create")
    Response createTeam(@Body TypedJsonString body);

    @POST("/jj/api/video/delete")
    Response delete(@Body TypedJsonString body);

    @POST("/jj/api/team/deleteMember")
    Response deleteMember(@Body TypedJsonString body);

    @POST("/jj/api/team/deleteTag")
    TagResponse deleteTag(@Body TypedJsonString body);

    /**
     * detail, getHalfCourtVideo and teamInfo return dedicated models; most other GET calls return
     * Response.
     */
    @GET("/jj/api/video/detail")
    Videodetail detail(@Query("vmetaId") String vmetaId);

    @GET("/jj/api/video/downloadComplete")
    Response downloadComplete(@Query("vmetaId") String vmetaId);

    @GET("/jj/api/video/halfCourtVideo")
    ImportVideoResponse getHalfCourtVideo(@Query("halfCourtId") String halfCourtId, @Query("date") String date);

    /**
     * role is a Number, so any numeric type can be passed, and its toString form goes into the
     * query.
     */
    @GET("/jj/api/team/getJurisdiction")
    Response getJurisdiction(@Query("teamId") String teamId, @Query("role") Number role);

    @GET("/jj/api/stadium/list")
    Response getReeeStadiums();

    @GET("/jj/api/team/getTeamCode")
    Response getTeamCode(@Query("teamId") String teamId);

    @GET("/jj/api/qiniu/getUptoken")
    Response getUptoken();

    @GET("/jj/api/stadium/halfCourtList")
    Response halfCourtList(@Query("stadiumId") String stadiumId);

    @POST("/jj/api/video/importStadium")
    Response importStadium(@Body TypedJsonString body);

    @GET("/jj/api/team/isManager")
    Response isManager(@Query("teamId") String teamId);

    @POST("/jj/api/team/joinTeam")
    Response joinTeam(@Body TypedJsonString body);

    @POST("/jj/api/user/logout")
    Response logout(@Body TypedJsonString body);

    @GET("/jj/api/team/memberList")
    Response memberList(@Query("teamId") String teamId);

    @POST("/jj/api/user/modifyUser")
    UserInfoResponse modifyUser(@Body TypedJsonString body);

    @GET("/jj/api/team/myJurisdiction")
    Response myJurisdiction(@Query("teamId") String teamId);

    @GET("/jj/api/team/myRoles")
    Response myRoles(@Query("teamId") String teamId);

    /**
     * createTime is the only argument of these video list queries; passing null drops it from the
     * URL.
     */
    @GET("/jj/api/video/myStadiumVideoList")
    Response myStadiumVideoList(@Query("createTime") String createTime);

    @GET("/jj/api/video/myTagVideoList")
    Response myTagVideoList(@Query("createTime") String createTime);

    @GET("/jj/api/team/myTeamList")
    Response myTeamList();

    @GET("/jj/api/video/myUploadVideoList")
    Response myUploadVideoList(@Query("createTime") String createTime);

    @GET("/jj/api/stadium/noAddList")
    Response noAddList(@Query("teamId") String teamId);

    @POST("/jj/api/team/quitTeam")
    Response quitTeam(@Body TypedJsonString body);

    @GET("/jj/api/team/refreshCode")
    Response refreshCode(@Query("teamId") String teamId);

    @POST("/jj/api/user/register")
    Response register(@Body TypedJsonString body);

    @POST("/jj/api/video/saveTag")
    Response saveTag(@Body TypedJsonString body);

    @POST("/jj/api/user/password/sendCode")
    Response sendFindPasswordCode(@Body TypedJsonString body);

    @POST("/jj/api/team/setJurisdiction")
    Response setJurisdiction(@Body TypedJsonString body);

    @POST("/jj/api/team/setManager")
    Response setManager(@Body TypedJsonString body);

    /**
     * tagList is overloaded. This form reads team tags filtered by tagTypeId, and the one-argument
     * form below reads the tags of a video by vmetaId; Java picks between them by argument count.
     */
    @GET("/jj/api/team/tagList")
    TagResponse tagList(@Query("teamId") String teamId, @Query("tagTypeId") String tagTypeId);

    @GET("/jj/api/video/tagList")
    Response tagList(@Query("vmetaId") String vmetaId);

    @GET("/jj/api/video/tags")
    Response tags(@Query("teamId") String teamId);

    @GET("/jj/api/team/info")
    TeamResponse teamInfo(@Query("teamId") String teamId);

    @GET("/jj/api/stadium/teamStadiums")
    Response teamStadiums(@Query("teamId") String teamId);

    @GET("/jj/api/team/timeLineList")
    Response timeLineList(@Query("teamId") String teamId, @Query("id") String id);

    @POST("/jj/api/video/upload")
    Response upLoad(@Body TypedJsonString body);

    @POST("/jj/api/team/updateMyRole")
    Response updateMyRole(@Body TypedJsonString body);

    @POST("/jj/api/user/updatePwd")
    Response updatePwd(@Body TypedJsonString body);

    @POST("/jj/api/video/uploadFinish")
    Response uploadFinish(@Body TypedJsonString body);

    /**
     * validateCode is overloaded too. This form posts a body to the user path, and the String form
     * below queries the team path with code.
     */
    @POST("/jj/api/user/validateCode")
    Response validateCode(@Body TypedJsonString body);

    @GET("/jj/api/team/validateCode")
    Response validateCode(@Query("code") String code);

    @GET("/jj/api/video/timeLineList")
    Response videoTimeLineList(@Query("vmetaId") String vmetaId);

    /**
     * Takes both teamId and createTime; either one may be null and is then left out of the query.
     */
    @GET("/jj/api/team/vmetaList")
    Response vmetaList(@Query("teamId") String teamId, @Query("createTime") String createTime);

}
