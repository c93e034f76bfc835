/*
 * Holds the payload of every generic Response in one flat class, so each reply fills only the few
 * fields it carries and callers must know which field their call uses.
 */
package cn.zallenia.jj.mvp.network;

import cn.zallenia.jj.model.HalfPark;
import cn.zallenia.jj.model.ReeePark;
import cn.zallenia.jj.model.StadiumVideo;
import cn.zallenia.jj.model.TagLog;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.model.TagVideo;
import cn.zallenia.jj.model.Team;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.model.TeamMember;
import cn.zallenia.jj.model.Version;
import cn.zallenia.jj.model.Vmeta;

import java.util.ArrayList;

public class ResponseData {

    public String code;
    public String token;
    public String refreshToken;
    public ArrayList<TeamDynamic> timeLineList;

    public ArrayList<Team> teamList;

    public ArrayList<HalfPark> halfCourtList;
    public ArrayList<ReeePark> stadiumList;

    public ArrayList<Vmeta> vmetaList;
    public ArrayList<String> list;

    /**
     * team, vmeta and video are plain Strings, not model objects, so any structure inside them is
     * left to callers.
     */
    public String team;

    public ArrayList<TagType> tagTypeList;
    public ArrayList<TagVideo> tagVideoList;
    public String vmeta;

    public String video;

    public Version version;

    public int[] jurisdictions;

    public ArrayList<TagVideo> myUploadVideoList;

    public boolean manager;

    public int[] roles;
    public String teamName;
    public ArrayList<TeamMember> memberList;

    public String position;
    /**
     * Starts at -1, not 0, so an unset jersey number stays distinct from number 0.
     */
    public int jerseyNum = -1;
    public ArrayList<StadiumVideo> stadiumVideoList;

    public ArrayList<TagLog>  tagLogList;
}
