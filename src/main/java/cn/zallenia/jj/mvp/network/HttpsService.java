/*
 * Declares the app's backend HTTP API for Retrofit 1, which turns each annotated method into a GET
 * with query parameters or a POST with a JSON body on a path under /jj/api. POST calls take a
 * TypedJsonString, so callers must serialize the request to JSON text themselves, while GET calls
 * pass plain values that Retrofit appends to the URL. Every method returns its reply type directly
 * and takes no Callback, so Retrofit runs it synchronously on the calling thread and reports
 * network or HTTP failures by throwing RetrofitError. Most calls share the generic Response
 * envelope, and a few decode into dedicated response classes.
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

public interface HttpsService {

    /**
     * Replies with the generic Response, so the result is read from its header plus whichever
     * ResponseData fields the reply fills.
     */
    @POST("/jj/api/user/register")
    Response register(@Body TypedJsonString body);

    /**
     * Unlike register, login decodes into the dedicated LoginResponse type, so its reply fields
     * come from that class rather than from ResponseData.
     */
    @POST("/jj/api/user/login")
    LoginResponse login(@Body TypedJsonString loginRequest);

    @POST("/jj/api/user/logout")
    Response logout(@Body TypedJsonString logoutRequest);

    @POST("/jj/api/user/updatePwd")
    Response updatePwd(@Body TypedJsonString updatePwdRequest);

    @GET("/jj/api/user/detail")
    UserInfoResponse getUserInfo();

    @GET("/jj/api/team/myTeamList")
    Response myTeamList();

    @GET("/jj/api/stadium/halfCourtList")
    Response halfCourtList(@Query(value = "stadiumId") String stadiumId);

    /**
     * Takes no id, unlike teamStadiums and noAddList below, which scope the stadium list to one
     * teamId.
     */
    @GET("/jj/api/stadium/list")
    Response getReeeStadiums();

    @GET("/jj/api/stadium/teamStadiums")
    Response teamStadiums(@Query(value = "teamId") String teamId);

    /**
     * 谁最牛-获取场馆所有自己可添加的场馆列表
     */
    @GET("/jj/api/stadium/noAddList")
    Response noAddList(@Query(value="teamId") String teamId);

    /**
     * 谁最牛-申请场馆
     */
    @POST("/jj/api/stadium/apply")
    Response applyStatium(@Body TypedJsonString infoJson);

    /**
     * createTime goes into the query string as an unparsed String, as in myUploadVideoList,
     * myStadiumVideoList and vmetaList, so the caller alone decides its format.
     */
    @GET("/jj/api/video/myTagVideoList")
    Response myTagVideoList(@Query(value = "createTime") String createTime);

    @GET("/jj/api/video/tagList")
    Response tagList(@Query(value = "vmetaId") String vmetaId);

    /**
     * Both values go into the URL as halfCourtId=…&date=…, and the caller must format date because
     * it is a plain String.
     */
    @GET("/jj/api/video/halfCourtVideo")
    ImportVideoResponse getHalfCourtVideo(@Query(value = "halfCourtId") String halfCourtId,
                                                        @Query(value = "date") String date);

    @POST("/jj/api/video/importStadium")
    Response importStadium(@Body TypedJsonString importStadiumRequest);

    @GET("/jj/api/video/tags")
    Response tags(@Query(value = "teamId") String teamId);

    @GET("/jj/api/video/myUploadVideoList")
    Response myUploadVideoList(@Query(value = "createTime") String createTime);

    @GET("/jj/api/team/isManager")
    Response isManager(@Query(value = "teamId") String teamId);

    @GET("/jj/api/team/myRoles")
    Response myRoles(@Query(value = "teamId") String teamId);

    /**
     * role is declared as Number, so any boxed numeric type is accepted and turned into its string
     * form, e.g. role 2 is sent as role=2.
     */
    @GET("/jj/api/team/getJurisdiction")
    Response getJurisdiction(@Query(value = "teamId") String teamId,
                             @Query(value = "role") Number role);

    @POST("/jj/api/user/register/sendCode")
    Response sendRegisterCode(@Body TypedJsonString sendCodeRequest);

    /**
     * Shares its name with the validateCode under /team: a TypedJsonString argument selects this
     * POST to /user/validateCode, while a String selects the GET that checks a team code, so
     * changing the argument type quietly switches endpoints.
     */
    @POST("/jj/api/user/validateCode")
    Response validateCode(@Body TypedJsonString validateCodeRequest);

    @GET("/jj/api/video/calendar")
    Response calendar(@Query(value = "halfCourtId") String halfCourtId,
                        @Query(value = "month") String month);

    @GET("/jj/api/team/vmetaList")
    Response vmetaList(@Query(value = "teamId") String teamId,
                         @Query(value = "createTime") String createTime);

    @POST("/jj/api/team/create")
    Response createTeam(@Body TypedJsonString createTeamRequest);

    @GET("/jj/api/team/refreshCode")
    Response refreshCode(@Query(value = "teamId") String teamId);

    @GET("/jj/api/team/getTeamCode")
    Response getTeamCode(@Query(value = "teamId") String teamId);

    @GET("/jj/api/team/validateCode")
    Response validateCode(@Query(value = "code") String code);

    @POST("/jj/api/team/joinTeam")
    Response joinTeam(@Body TypedJsonString joinTeamRequest);

    @POST("/jj/api/team/quitTeam")
    Response quitTeam(@Body TypedJsonString quitTeamRequest);

    @GET("/jj/api/team/memberList")
    Response memberList(@Query(value = "teamId") String teamId);

    @POST("/jj/api/team/deleteMember")
    Response deleteMember(@Body TypedJsonString deleteMemberRequest);

    @POST("/jj/api/team/updateMyRole")
    Response updateMyRole(@Body TypedJsonString updateMyRoleRequest);

    @GET("/jj/api/team/myJurisdiction")
    Response myJurisdiction(@Query(value = "teamId") String teamId);

    @POST("/jj/api/team/setJurisdiction")
    Response setJurisdiction(@Body TypedJsonString setJurisdictionRequest);

    @POST("/jj/api/user/modifyUser")
    UserInfoResponse modifyUser(@Body TypedJsonString modifyUserRequest);

    /**
     * The Java parameter is named last_id, but Retrofit sends it under the query key id, which is
     * the only name the server sees.
     */
    @GET("/jj/api/team/timeLineList")
    Response timeLineList(@Query(value = "teamId") String teamId,
                          @Query(value = "id") String last_id);

    @POST("/jj/api/team/setManager")
    Response setManager(@Body TypedJsonString setManagerRequest);

    @POST("/jj/api/user/password/sendCode")
    Response sendFindPasswordCode(@Body TypedJsonString json);

    /**
     * addTag, the two-argument tagList and deleteTag all decode into TagResponse instead of the
     * generic Response.
     */
    @POST("/jj/api/team/addTag")
    TagResponse addTag(@Body TypedJsonString tagJson);

    /**
     * Overloads tagList by arity: the one-argument version calls /video/tagList with a vmetaId and
     * returns Response, while this one calls /team/tagList.
     */
    @GET("/jj/api/team/tagList")
    TagResponse tagList(@Query(value = "teamId") String teamId,
                       @Query(value = "tagTypeId") String tagTypeId);

    @POST("/jj/api/team/deleteTag")
    TagResponse deleteTag(@Body TypedJsonString tagJson);

    @GET("/jj/api/team/info")
    TeamResponse teamInfo(@Query(value = "teamId") String teamId);

    @GET("/jj/api/qiniu/getUptoken")
    Response getUptoken();

    @POST("/jj/api/video/uploadFinish")
    Response uploadFinish(@Body TypedJsonString uploadFinishRequest);

    /**
     * 视频列表-删除
     */
    @POST("/jj/api/video/delete")
    Response delete(@Body TypedJsonString videoJson);

    /**
     * 视频详情
     */
    @GET("/jj/api/video/detail")
    Videodetail detail(@Query(value = "vmetaId") String vmetaId);

    @POST("/jj/api/video/upload")
    Response upLoad(@Body TypedJsonString videoJson);

    @GET("/jj/api/video/downloadComplete")
    Response downloadComplete(@Query(value = "vmetaId") String vmetaId);

    @GET("/jj/api/video/myStadiumVideoList")
    Response myStadiumVideoList(@Query(value = "createTime") String createTime);

    @POST("/jj/api/video/saveTag")
    Response saveTag(@Body TypedJsonString tagJson);

    /**
     * Mirrors the team timeLineList but calls the /video path keyed by vmetaId, so it needs its
     * own method name.
     */
    @GET("/jj/api/video/timeLineList")
    Response videoTimeLineList(@Query(value = "vmetaId") String vmetaId);

    /**
     * 版本检测
     * @param token_v 版本版本
     * @param token_v_code 升级版本
     * @param token_os 平台
     */
    @GET("/jj/api/system/version")
    VersionResponse version(@Query(value = "version") String token_v,
                            @Query(value = "buildVersion") int token_v_code,
                            @Query(value = "type") String token_os);
}
