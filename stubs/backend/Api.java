// Stand-in for the app's HTTP API server, for running and testing the app on this machine: the
// in-memory storage and the rules behind every endpoint of HttpsService/HttpsNoTokenService
// (accounts, teams, stadiums and camera recordings, videos, tags). BackendServer does the HTTP
// part, checks the headers and calls call() under a lock on this object.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Api {

    static final int PAGE = 10;
    static final long TOKEN_SECONDS = 7200;
    static final long REFRESH_SECONDS = 30L * 24 * 3600;
    static final long CODE_SECONDS = 600;
    static final long IMPORT_MILLIS = 1000;
    /** Endpoints answered without a token. */
    static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("user/register/sendCode",
            "user/password/sendCode", "user/validateCode", "user/register", "user/login", "user/refreshToken",
            "user/logout", "user/updatePwd", "qiniu/getUptoken", "system/version"));
    /** Permissions a role has in a new team: 0 delete member, 1 upload, 2 import, 3 tag videos, 4 tag library. */
    static final int[][] DEFAULT_PERMISSIONS = {{}, {0, 1, 2, 3, 4}, {3}, {1, 2, 3, 4}};

    /** A refused request: answered with ret 0 and this message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static class User {
        String id, account, salt, passwordHash, nickname = "", avatar = "", birthday = "", gender = "";
        int height, weight;
    }

    static class Session {
        String token, refreshToken, userId;
        long expires, refreshExpires;
    }

    static class Code {
        String code, scene;
        long expires;
    }

    static class Member {
        String id, userId, position = "";
        int[] roles;
        int jerseyNum = -1;
        boolean manager;
    }

    static class Team {
        String id, name, code;
        List<Member> members = new ArrayList<Member>();
        Map<Integer, TreeSet<Integer>> permissions = new HashMap<Integer, TreeSet<Integer>>();
        Set<String> stadiums = new HashSet<String>();
    }

    static class Application {
        String teamId, stadiumId, info;
        /** 3 under review, 2 rejected, 1 approved. */
        int status;
    }

    static class Stadium {
        String id, name, image;
        List<HalfCourt> halfCourts = new ArrayList<HalfCourt>();
    }

    static class Camera {
        String code, name, image;
        int width, height;
    }

    static class HalfCourt {
        String id, name, image;
        Stadium stadium;
        List<Camera> cameras = new ArrayList<Camera>();
        /** Day "yyyy-MM-dd" → recorded segments {start, end} in epoch ms. */
        TreeMap<String, List<long[]>> days = new TreeMap<String, List<long[]>>();
    }

    static class TagType {
        String id, name, color, image, highlightedImage;
        int type, contentType, userAvailable;
    }

    static class Tag {
        String id, name, typeId, teamId;
        long createTime;
    }

    static class TagLog {
        String id, userId;
        long createTime;
        JsonArray points;
    }

    static class Vmeta {
        String id, teamId, ownerId, title, date, image = "", videoId, fileKey;
        long createTime, duration;
        /** 0 waiting for the uploaded file, 1 ready, 2 importing, 3 import failed. */
        int status, width, height, downloads;
        boolean imported, deleted;
        Map<String, TagLog> logs = new LinkedHashMap<String, TagLog>();
    }

    static class Dynamic {
        long id, createTime;
        int type;
        String content, teamId, userId, vmetaId, tagLogId;
    }

    final Map<String, User> users = new HashMap<String, User>();
    final Map<String, User> usersByAccount = new HashMap<String, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Session> sessionsByRefresh = new HashMap<String, Session>();
    final Map<String, Code> codes = new HashMap<String, Code>();
    final Map<String, Team> teams = new LinkedHashMap<String, Team>();
    final List<Application> applications = new ArrayList<Application>();
    final Map<String, Stadium> stadiums = new LinkedHashMap<String, Stadium>();
    final Map<String, HalfCourt> halfCourts = new HashMap<String, HalfCourt>();
    final List<TagType> tagTypes = new ArrayList<TagType>();
    final List<Tag> tags = new ArrayList<Tag>();
    final Map<String, Vmeta> vmetas = new LinkedHashMap<String, Vmeta>();
    final List<Dynamic> teamLog = new ArrayList<Dynamic>();
    final List<Dynamic> videoLog = new ArrayList<Dynamic>();
    JsonObject latestVersion;

    private final String base;
    private final Uploads uploads;
    private final ScheduledExecutorService timer;
    private final SecureRandom random = new SecureRandom();
    private long lastId = 1000;
    private long lastTime;
    /** While held, imports stay at status 2 ("importing") until released. */
    private boolean importsHeld;
    private final List<Runnable> heldImports = new ArrayList<Runnable>();

    Api(JsonObject seed, Uploads uploads, String base, ScheduledExecutorService timer) throws IOException {
        this.uploads = uploads;
        this.base = base;
        this.timer = timer;
        Calendar today = Calendar.getInstance();
        for (JsonElement se : seed.getAsJsonArray("stadiums")) {
            JsonObject so = se.getAsJsonObject();
            Stadium s = new Stadium();
            s.id = str(so, "id");
            s.name = str(so, "name");
            s.image = url(str(so, "image"));
            stadiums.put(s.id, s);
            for (JsonElement he : so.getAsJsonArray("halfCourts")) {
                JsonObject ho = he.getAsJsonObject();
                HalfCourt h = new HalfCourt();
                h.id = str(ho, "id");
                h.name = str(ho, "name");
                h.image = url(str(ho, "image"));
                h.stadium = s;
                s.halfCourts.add(h);
                halfCourts.put(h.id, h);
                for (JsonElement ce : ho.getAsJsonArray("cameras")) {
                    JsonObject co = ce.getAsJsonObject();
                    Camera c = new Camera();
                    c.code = str(co, "cameraCode");
                    c.name = str(co, "displayName");
                    c.image = url(str(co, "image"));
                    c.width = num(co, "width", 1280);
                    c.height = num(co, "height", 720);
                    h.cameras.add(c);
                }
                for (JsonElement re : ho.getAsJsonArray("recordings")) {
                    JsonObject ro = re.getAsJsonObject();
                    Calendar day = (Calendar) today.clone();
                    day.add(Calendar.DAY_OF_MONTH, num(ro, "day", 0));
                    String date = format(day.getTimeInMillis(), "yyyy-MM-dd");
                    List<long[]> segments = new ArrayList<long[]>();
                    long length = 0;
                    for (JsonElement g : ro.getAsJsonArray("segments")) {
                        long start = at(date, g.getAsJsonArray().get(0).getAsString());
                        long end = at(date, g.getAsJsonArray().get(1).getAsString());
                        segments.add(new long[]{start, end});
                        length += end - start;
                    }
                    h.days.put(date, segments);
                    for (Camera c : h.cameras) {
                        uploads.writeMp4(recordingKey(h, c, date), length);
                    }
                }
            }
        }
        for (JsonElement te : seed.getAsJsonArray("tagTypes")) {
            JsonObject to = te.getAsJsonObject();
            TagType t = new TagType();
            t.id = str(to, "id");
            t.name = str(to, "name");
            t.color = str(to, "color");
            t.image = url(str(to, "image"));
            t.highlightedImage = url(str(to, "highlightedImage"));
            t.type = num(to, "type", 0);
            t.contentType = num(to, "contentType", 0);
            t.userAvailable = num(to, "userAvailable", 1);
            tagTypes.add(t);
            if (to.has("tags")) {
                for (JsonElement ge : to.getAsJsonArray("tags")) {
                    Tag g = new Tag();
                    g.id = str(ge.getAsJsonObject(), "id");
                    g.name = str(ge.getAsJsonObject(), "name");
                    g.typeId = t.id;
                    tags.add(g);
                }
            }
        }
        latestVersion = seed.has("version") ? seed.getAsJsonObject("version") : null;
    }

    /** The session a token header stands for, or null when it is unknown or expired. */
    Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s != null && s.expires > System.currentTimeMillis() ? s : null;
    }

    JsonElement call(String name, Map<String, String> q, JsonObject b, Session session) {
        User me = session == null ? null : users.get(session.userId);
        if (name.equals("user/register/sendCode")) {
            return sendCode(str(b, "account"), "register");
        } else if (name.equals("user/password/sendCode")) {
            return sendCode(str(b, "account"), "password");
        } else if (name.equals("user/validateCode")) {
            checkCode(str(b, "account"), str(b, "code"), null);
            return new JsonObject();
        } else if (name.equals("user/register")) {
            return register(b);
        } else if (name.equals("user/login")) {
            User u = usersByAccount.get(str(b, "account"));
            if (u == null) {
                throw new Refused("账号不存在");
            }
            if (!hash(u.salt, str(b, "password")).equals(u.passwordHash)) {
                throw new Refused("密码错误");
            }
            return newSession(u);
        } else if (name.equals("user/refreshToken")) {
            Session s = sessionsByRefresh.remove(q(q, "refreshToken"));
            if (s == null || s.refreshExpires < System.currentTimeMillis()) {
                throw new Refused("登录已过期，请重新登录");
            }
            sessions.remove(s.token);
            return newSession(users.get(s.userId));
        } else if (name.equals("user/logout")) {
            for (Session s : new Session[]{sessions.get(str(b, "token")), session}) {
                if (s != null) {
                    sessions.remove(s.token);
                    sessionsByRefresh.remove(s.refreshToken);
                }
            }
            return new JsonObject();
        } else if (name.equals("user/updatePwd")) {
            return updatePassword(b);
        } else if (name.equals("user/detail")) {
            return userJson(me);
        } else if (name.equals("user/modifyUser")) {
            editProfile(me, b);
            return userJson(me);
        } else if (name.equals("system/version")) {
            return version(q);
        } else if (name.equals("qiniu/getUptoken")) {
            return obj("token", uploads.issueToken());
        } else if (name.startsWith("team/")) {
            return team(name.substring(5), q, b, me);
        } else if (name.startsWith("stadium/")) {
            return stadium(name.substring(8), q, b, me);
        } else if (name.startsWith("video/")) {
            return video(name.substring(6), q, b, me);
        }
        return null;
    }

    // ---- accounts

    private JsonObject sendCode(String account, String scene) {
        if (!account.matches("1[0-9]{10}")) {
            throw new Refused("手机号不正确");
        }
        boolean known = usersByAccount.containsKey(account);
        if (scene.equals("register") && known) {
            throw new Refused("手机号已注册");
        }
        if (scene.equals("password") && !known) {
            throw new Refused("该手机号未注册");
        }
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10000));
        c.scene = scene;
        c.expires = System.currentTimeMillis() + CODE_SECONDS * 1000;
        codes.put(account, c);
        System.out.println("SMS code for " + account + ": " + c.code);
        return new JsonObject();
    }

    private void checkCode(String account, String code, String scene) {
        Code c = codes.get(account);
        if (c == null || !c.code.equals(code) || c.expires < System.currentTimeMillis()
                || (scene != null && !scene.equals(c.scene))) {
            throw new Refused("验证码错误");
        }
    }

    private JsonObject register(JsonObject b) {
        String account = str(b, "account");
        checkCode(account, str(b, "code"), "register");
        if (usersByAccount.containsKey(account)) {
            throw new Refused("手机号已注册");
        }
        User u = new User();
        u.id = nextId();
        u.account = account;
        setPassword(u, str(b, "password"));
        editProfile(u, b);
        users.put(u.id, u);
        usersByAccount.put(account, u);
        codes.remove(account);
        return new JsonObject();
    }

    private JsonObject updatePassword(JsonObject b) {
        String account = str(b, "account");
        checkCode(account, str(b, "code"), "password");
        User u = usersByAccount.get(account);
        setPassword(u, str(b, "password"));
        codes.remove(account);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.userId.equals(u.id)) {
                it.remove();
                sessionsByRefresh.remove(s.refreshToken);
            }
        }
        return new JsonObject();
    }

    private void setPassword(User u, String password) {
        if (password.isEmpty()) {
            throw new Refused("密码不能为空");
        }
        u.salt = UUID.randomUUID().toString();
        u.passwordHash = hash(u.salt, password);
    }

    private void editProfile(User u, JsonObject b) {
        String nickname = str(b, "nickname").trim();
        if (nickname.isEmpty()) {
            throw new Refused("昵称不能为空");
        }
        u.nickname = nickname;
        u.birthday = str(b, "birthday");
        u.gender = str(b, "gender");
        u.height = num(b, "height", 0);
        u.weight = num(b, "weight", 0);
        if (!str(b, "avatar").isEmpty()) {
            u.avatar = str(b, "avatar");
        }
    }

    private JsonObject newSession(User u) {
        Session s = new Session();
        s.userId = u.id;
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.refreshToken = UUID.randomUUID().toString().replace("-", "");
        s.expires = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        s.refreshExpires = System.currentTimeMillis() + REFRESH_SECONDS * 1000;
        sessions.put(s.token, s);
        sessionsByRefresh.put(s.refreshToken, s);
        return obj("token", s.token, "refreshToken", s.refreshToken, "expires_in", TOKEN_SECONDS, "id", u.id);
    }

    private JsonObject version(Map<String, String> q) {
        int build = num(q, "buildVersion");
        if (latestVersion != null && num(latestVersion, "buildVersion", 0) > build) {
            JsonObject v = latestVersion.deepCopy();
            v.addProperty("updateType", build < num(latestVersion, "forcedBelow", 0) ? 2 : 1);
            return v;
        }
        return obj("version", q(q, "version"), "buildVersion", build, "updateType", 0, "tip", "", "downloadUrl", "");
    }

    // ---- teams

    private JsonElement team(String name, Map<String, String> q, JsonObject b, User me) {
        if (name.equals("myTeamList")) {
            JsonArray list = new JsonArray();
            for (Team t : teams.values()) {
                if (memberOf(t, me) != null) {
                    list.add(obj("id", t.id, "name", t.name));
                }
            }
            return obj("teamList", list);
        } else if (name.equals("create")) {
            String teamName = str(b, "name").trim();
            if (teamName.isEmpty() || teamName.length() > 10) {
                throw new Refused("球队名需1~10个字符");
            }
            Team t = new Team();
            t.id = nextId();
            t.name = teamName;
            t.code = newTeamCode();
            for (int role = 1; role <= 3; role++) {
                t.permissions.put(role, set(DEFAULT_PERMISSIONS[role]));
            }
            Member m = newMember(me, b);
            m.manager = true;
            t.members.add(m);
            teams.put(t.id, t);
            log(teamLog, 4, "创建了球队", t.id, me.id, null, null);
            return obj("team", t.id, "teamName", t.name);
        } else if (name.equals("validateCode")) {
            Team t = null;
            for (Team x : teams.values()) {
                if (x.code.equals(q(q, "code"))) {
                    t = x;
                }
            }
            if (t == null) {
                throw new Refused("验证码无效");
            }
            if (memberOf(t, me) != null) {
                throw new Refused("您已是该球队成员");
            }
            return obj("team", t.id, "teamName", t.name);
        } else if (name.equals("joinTeam")) {
            Team t = teams.get(str(b, "teamId"));
            if (t == null) {
                throw new Refused("球队不存在");
            }
            if (memberOf(t, me) != null) {
                throw new Refused("您已是该球队成员");
            }
            t.members.add(newMember(me, b));
            log(teamLog, 4, "加入了球队", t.id, me.id, null, null);
            return obj("teamName", t.name);
        } else if (name.equals("deleteMember")) {
            return deleteMember(str(b, "memberId"), me);
        }
        Team t = teams.get(b.has("teamId") ? str(b, "teamId") : q(q, "teamId"));
        Member my = t == null ? null : memberOf(t, me);
        if (my == null) {
            throw new Refused("您不在该球队中");
        }
        if (name.equals("info")) {
            return obj("id", t.id, "name", t.name, "memberNum", t.members.size());
        } else if (name.equals("getTeamCode")) {
            return obj("code", t.code, "manager", my.manager);
        } else if (name.equals("refreshCode")) {
            requireManager(my);
            t.code = newTeamCode();
            return obj("code", t.code, "manager", true);
        } else if (name.equals("quitTeam")) {
            int managers = 0;
            for (Member m : t.members) {
                managers += m.manager ? 1 : 0;
            }
            if (my.manager && managers == 1 && t.members.size() > 1) {
                throw new Refused("您是唯一的管理员，请先设置其他管理员");
            }
            t.members.remove(my);
            if (t.members.isEmpty()) {
                teams.remove(t.id);
            } else {
                log(teamLog, 3, "退出了球队", t.id, me.id, null, null);
            }
            return new JsonObject();
        } else if (name.equals("memberList")) {
            JsonArray list = new JsonArray();
            for (Member m : t.members) {
                list.add(obj("id", m.id, "user", userJson(users.get(m.userId)), "roles", m.roles,
                        "position", m.position, "jerseyNum", m.jerseyNum, "manager", m.manager));
            }
            return obj("memberList", list);
        } else if (name.equals("setManager")) {
            requireManager(my);
            Set<String> ids = new HashSet<String>(strings(b, "userIds"));
            int found = 0;
            for (Member m : t.members) {
                found += ids.contains(m.userId) ? 1 : 0;
            }
            if (ids.isEmpty() || found != ids.size()) {
                throw new Refused("管理员须是球队成员");
            }
            for (Member m : t.members) {
                m.manager = ids.contains(m.userId);
            }
            return new JsonObject();
        } else if (name.equals("isManager")) {
            return obj("manager", my.manager, "roles", my.roles);
        } else if (name.equals("myRoles")) {
            return obj("roles", my.roles, "position", my.position, "jerseyNum", my.jerseyNum);
        } else if (name.equals("updateMyRole")) {
            Member m = newMember(me, b);
            my.roles = m.roles;
            my.position = m.position;
            my.jerseyNum = m.jerseyNum;
            return new JsonObject();
        } else if (name.equals("myJurisdiction")) {
            TreeSet<Integer> all = new TreeSet<Integer>();
            for (int role : my.roles) {
                all.addAll(t.permissions.get(role));
            }
            return obj("jurisdictions", my.manager ? set(DEFAULT_PERMISSIONS[1]) : all);
        } else if (name.equals("getJurisdiction")) {
            return obj("jurisdictions", t.permissions.get(role(num(q, "role"))));
        } else if (name.equals("setJurisdiction")) {
            requireManager(my);
            TreeSet<Integer> granted = new TreeSet<Integer>();
            for (String p : strings(b, "jurisdictions")) {
                int code = Integer.parseInt(p);
                if (code < 0 || code > 4) {
                    throw new Refused("权限无效");
                }
                granted.add(code);
            }
            t.permissions.put(role(num(b, "role", 0)), granted);
            return new JsonObject();
        } else if (name.equals("timeLineList")) {
            long before = q(q, "id").isEmpty() ? Long.MAX_VALUE : Long.parseLong(q(q, "id"));
            JsonArray list = new JsonArray();
            for (int i = teamLog.size() - 1; i >= 0 && list.size() < PAGE; i--) {
                Dynamic d = teamLog.get(i);
                if (d.teamId.equals(t.id) && d.id < before) {
                    list.add(dynamicJson(d));
                }
            }
            return obj("timeLineList", list);
        } else if (name.equals("vmetaList")) {
            List<Vmeta> list = new ArrayList<Vmeta>();
            for (Vmeta v : vmetas.values()) {
                if (v.teamId.equals(t.id) && ready(v)) {
                    list.add(v);
                }
            }
            JsonArray page = new JsonArray();
            for (Vmeta v : page(list, q(q, "createTime"))) {
                page.add(vmetaJson(v));
            }
            return obj("vmetaList", page);
        } else if (name.equals("tagList")) {
            String typeId = q(q, "tagTypeId");
            JsonArray list = new JsonArray();
            for (TagType type : tagTypes) {
                if (typeId.isEmpty() ? type.type == 1 && type.contentType == 1 : type.id.equals(typeId)) {
                    list.addAll(tagsJson(type, t.id));
                }
            }
            return obj("tagList", list);
        } else if (name.equals("addTag")) {
            requirePermission(t, my, 4);
            TagType type = null;
            for (TagType x : tagTypes) {
                if (str(b, "tagTypeId").isEmpty() ? x.type == 1 && x.contentType == 1 : x.id.equals(str(b, "tagTypeId"))) {
                    type = x;
                }
            }
            if (type == null || type.type != 1) {
                throw new Refused("该类型不能添加标签");
            }
            String tagName = str(b, "name").trim();
            int count = 0;
            for (Tag g : tags) {
                if (t.id.equals(g.teamId) && g.typeId.equals(type.id)) {
                    count++;
                    if (g.name.equals(tagName)) {
                        throw new Refused("标签已存在");
                    }
                }
            }
            if (tagName.isEmpty()) {
                throw new Refused("输入不能为空");
            }
            if (count >= 100) {
                throw new Refused("标签数量已达上限");
            }
            Tag g = new Tag();
            g.id = nextId();
            g.name = tagName;
            g.typeId = type.id;
            g.teamId = t.id;
            g.createTime = now();
            tags.add(g);
            return obj("id", g.id, "tagList", tagsJson(type, t.id));
        } else if (name.equals("deleteTag")) {
            requirePermission(t, my, 4);
            Tag g = findTag(str(b, "tagId"));
            if (g != null && t.id.equals(g.teamId)) {
                tags.remove(g);
                return new JsonObject();
            }
            throw new Refused("标签不存在");
        }
        return null;
    }

    private JsonObject deleteMember(String memberId, User me) {
        for (Team t : teams.values()) {
            for (Member target : t.members) {
                if (target.id.equals(memberId)) {
                    Member my = memberOf(t, me);
                    if (my == null) {
                        throw new Refused("您不在该球队中");
                    }
                    requirePermission(t, my, 0);
                    if (target == my) {
                        throw new Refused("不能删除自己");
                    }
                    if (target.manager && !my.manager) {
                        throw new Refused("没有权限");
                    }
                    t.members.remove(target);
                    log(teamLog, 3, "将" + users.get(target.userId).nickname + "移出了球队", t.id, me.id, null, null);
                    return new JsonObject();
                }
            }
        }
        throw new Refused("成员不存在");
    }

    private Member newMember(User me, JsonObject b) {
        TreeSet<Integer> roles = new TreeSet<Integer>();
        for (String r : strings(b, "roles")) {
            roles.add(role(Integer.parseInt(r)));
        }
        if (roles.isEmpty()) {
            throw new Refused("请选择角色");
        }
        Member m = new Member();
        m.id = nextId();
        m.userId = me.id;
        m.roles = new int[roles.size()];
        int i = 0;
        for (int r : roles) {
            m.roles[i++] = r;
        }
        if (roles.contains(2)) {
            m.position = str(b, "position");
            m.jerseyNum = num(b, "jerseyNum", -1);
            if (m.position.isEmpty()) {
                throw new Refused("请选择位置");
            }
            if (m.jerseyNum < 0 || m.jerseyNum > 99) {
                throw new Refused("球衣号码选择范围为0~99");
            }
        }
        return m;
    }

    private String newTeamCode() {
        while (true) {
            String code = String.format("%06d", random.nextInt(1000000));
            boolean used = false;
            for (Team t : teams.values()) {
                used |= code.equals(t.code);
            }
            if (!used) {
                return code;
            }
        }
    }

    // ---- stadiums

    private JsonElement stadium(String name, Map<String, String> q, JsonObject b, User me) {
        if (name.equals("list")) {
            JsonArray list = new JsonArray();
            for (Stadium s : stadiums.values()) {
                list.add(obj("id", s.id, "name", s.name, "image", s.image, "status", 0));
            }
            return obj("stadiumList", list);
        } else if (name.equals("halfCourtList")) {
            Stadium s = stadiums.get(q(q, "stadiumId"));
            if (s == null) {
                throw new Refused("球场不存在");
            }
            JsonArray list = new JsonArray();
            for (HalfCourt h : s.halfCourts) {
                list.add(obj("id", h.id, "name", h.name, "image", h.image));
            }
            return obj("halfCourtList", list);
        }
        Team t = teams.get(b.has("teamId") ? str(b, "teamId") : q(q, "teamId"));
        Member my = t == null ? null : memberOf(t, me);
        if (my == null) {
            throw new Refused("您不在该球队中");
        }
        if (name.equals("teamStadiums") || name.equals("noAddList")) {
            boolean added = name.equals("teamStadiums");
            JsonArray list = new JsonArray();
            for (Stadium s : stadiums.values()) {
                if (t.stadiums.contains(s.id) == added) {
                    Application a = application(t.id, s.id);
                    int status = added ? -1 : a == null ? 0 : a.status;
                    list.add(obj("id", s.id, "name", s.name, "image", s.image, "status", status));
                }
            }
            return obj("stadiumList", list);
        } else if (name.equals("apply")) {
            requireManager(my);
            Stadium s = stadiums.get(str(b, "stadiumId"));
            if (s == null) {
                throw new Refused("球场不存在");
            }
            if (t.stadiums.contains(s.id)) {
                throw new Refused("球场已添加");
            }
            Application a = application(t.id, s.id);
            if (a != null && a.status == 3) {
                throw new Refused("您提交的申请正在审核中，请耐心等待。");
            }
            String info = str(b, "applicationInfo").trim();
            if (info.isEmpty() || info.length() > 100) {
                throw new Refused("申请信息不能为空");
            }
            a = new Application();
            a.teamId = t.id;
            a.stadiumId = s.id;
            a.info = info;
            a.status = 3;
            applications.add(a);
            return new JsonObject();
        }
        return null;
    }

    void holdImports(boolean hold) {
        importsHeld = hold;
        if (!hold) {
            for (Runnable cut : heldImports) {
                timer.schedule(cut, IMPORT_MILLIS, TimeUnit.MILLISECONDS);
            }
            heldImports.clear();
        }
    }

    void decide(String teamId, String stadiumId, boolean approve) {
        Application a = application(teamId, stadiumId);
        if (a == null || a.status != 3) {
            throw new Refused("没有待审核的申请");
        }
        a.status = approve ? 1 : 2;
        if (approve) {
            teams.get(teamId).stadiums.add(stadiumId);
        }
    }

    private Application application(String teamId, String stadiumId) {
        Application last = null;
        for (Application a : applications) {
            if (a.teamId.equals(teamId) && a.stadiumId.equals(stadiumId)) {
                last = a;
            }
        }
        return last;
    }

    // ---- videos

    private JsonElement video(String name, Map<String, String> q, JsonObject b, User me) {
        if (name.equals("calendar")) {
            JsonArray list = new JsonArray();
            for (String day : halfCourt(q(q, "halfCourtId")).days.keySet()) {
                if (day.startsWith(q(q, "month") + "-")) {
                    list.add(day);
                }
            }
            return obj("list", list);
        } else if (name.equals("halfCourtVideo")) {
            HalfCourt h = halfCourt(q(q, "halfCourtId"));
            String date = q(q, "date");
            if (date.isEmpty()) {
                String today = format(System.currentTimeMillis(), "yyyy-MM-dd");
                date = h.days.floorKey(today) != null ? h.days.floorKey(today) : today;
            }
            JsonArray videos = new JsonArray();
            List<long[]> segments = h.days.get(date);
            for (Camera c : segments == null ? Collections.<Camera>emptyList() : h.cameras) {
                JsonArray nodes = new JsonArray();
                for (long[] g : segments) {
                    nodes.add(obj("startTime", g[0], "endTime", g[1]));
                }
                long start = segments.get(0)[0];
                long end = segments.get(segments.size() - 1)[1];
                videos.add(obj("cameraCode", c.code, "displayName", c.name, "image", c.image,
                        "url", base + "files/" + recordingKey(h, c, date), "vid", h.id + "-" + c.code + "-" + date,
                        "startTime", start, "endTime", end, "recStartTime", start, "recEndTime", end, "nodeList", nodes));
            }
            return obj("date", date, "videos", videos);
        } else if (name.equals("importStadium")) {
            return importStadium(b, me);
        } else if (name.equals("upload")) {
            Team t = teams.get(str(b, "teamId"));
            Member my = t == null ? null : memberOf(t, me);
            if (my == null) {
                throw new Refused("您不在该球队中");
            }
            requirePermission(t, my, 1);
            if (str(b, "title").trim().isEmpty()) {
                throw new Refused("视频名不能为空");
            }
            Vmeta v = newVmeta(t, me, str(b, "title").trim(), str(b, "date"));
            v.width = num(b, "width", 0);
            v.height = num(b, "height", 0);
            v.duration = (long) Double.parseDouble(str(b, "duration").isEmpty() ? "0" : str(b, "duration"));
            return obj("vmeta", v.id, "video", v.videoId);
        } else if (name.equals("uploadFinish")) {
            Vmeta v = null;
            for (Vmeta x : vmetas.values()) {
                if (x.videoId.equals(str(b, "videoId")) && !x.deleted && !x.imported) {
                    v = x;
                }
            }
            if (v == null || !v.ownerId.equals(me.id)) {
                throw new Refused("视频不存在");
            }
            String key = str(b, "key");
            if (uploads.size(key) <= 0) {
                throw new Refused("文件不存在");
            }
            boolean first = v.status != 1;
            v.fileKey = key;
            v.status = 1;
            if (first) {
                log(teamLog, 1, "上传了视频", v.teamId, me.id, v.id, null);
                log(videoLog, 6, "上传了视频", v.teamId, me.id, v.id, null);
            }
            return new JsonObject();
        } else if (name.equals("myStadiumVideoList") || name.equals("myUploadVideoList") || name.equals("myTagVideoList")) {
            List<Vmeta> mine = new ArrayList<Vmeta>();
            for (Vmeta v : vmetas.values()) {
                boolean tagged = v.logs.containsKey(me.id) && ready(v);
                boolean own = v.ownerId.equals(me.id) && v.imported == name.equals("myStadiumVideoList");
                if (!v.deleted && (name.equals("myTagVideoList") ? tagged : own)) {
                    mine.add(v);
                }
            }
            JsonArray list = new JsonArray();
            for (Vmeta v : page(mine, q(q, "createTime"))) {
                Team t = teams.get(v.teamId);
                JsonObject o = obj("vmeta", v.id, "title", v.title, "teamName", t == null ? "" : t.name, "date", v.date,
                        "image", v.image, "createTime", v.createTime, "tagUserList", tagUsers(v));
                if (v.imported) {
                    o.addProperty("status", v.status);
                }
                list.add(o);
            }
            String field = name.equals("myStadiumVideoList") ? "stadiumVideoList"
                    : name.equals("myUploadVideoList") ? "myUploadVideoList" : "tagVideoList";
            return obj(field, list);
        } else if (name.equals("delete")) {
            List<Vmeta> chosen = new ArrayList<Vmeta>();
            for (String id : strings(b, "vmetaIds")) {
                Vmeta v = vmetas.get(id);
                if (v == null || v.deleted) {
                    throw new Refused("视频不存在");
                }
                Team t = teams.get(v.teamId);
                Member my = t == null ? null : memberOf(t, me);
                if (!v.ownerId.equals(me.id) && (my == null || !my.manager)) {
                    throw new Refused("没有权限");
                }
                chosen.add(v);
            }
            for (Vmeta v : chosen) {
                v.deleted = true;
            }
            return new JsonObject();
        } else if (name.equals("tags")) {
            Team t = teams.get(q(q, "teamId"));
            if (t == null || memberOf(t, me) == null) {
                throw new Refused("您不在该球队中");
            }
            return obj("tagTypeList", tagTypesJson(t.id));
        }
        Vmeta v = vmetas.get(b.has("vmetaId") ? str(b, "vmetaId") : q(q, "vmetaId"));
        Team t = v == null || v.deleted ? null : teams.get(v.teamId);
        Member my = t == null ? null : memberOf(t, me);
        if (t == null) {
            throw new Refused("视频不存在");
        }
        if (my == null && !v.ownerId.equals(me.id)) {
            throw new Refused("没有权限");
        }
        if (name.equals("detail")) {
            JsonArray videos = new JsonArray();
            if (ready(v)) {
                videos.add(obj("id", v.videoId, "url", base + "files/" + v.fileKey, "image", v.image,
                        "width", v.width, "height", v.height, "size", uploads.size(v.fileKey), "resolutionTitle", "高清"));
            }
            int tagNum = 0;
            for (TagLog log : v.logs.values()) {
                tagNum += log.points.size();
            }
            return obj("id", v.id, "title", v.title, "date", v.date, "teamName", t.name, "duration", v.duration,
                    "transcode", ready(v) ? 1 : 0, "detect", 0, "detectNum", 0, "tagNum", tagNum, "videos", videos);
        } else if (name.equals("timeLineList")) {
            JsonArray list = new JsonArray();
            for (int i = videoLog.size() - 1; i >= 0; i--) {
                if (v.id.equals(videoLog.get(i).vmetaId)) {
                    list.add(dynamicJson(videoLog.get(i)));
                }
            }
            return obj("timeLineList", list);
        } else if (name.equals("downloadComplete")) {
            v.downloads++;
            return new JsonObject();
        } else if (name.equals("saveTag")) {
            if (my == null) {
                throw new Refused("您不在该球队中");
            }
            requirePermission(t, my, 3);
            JsonArray points = b.has("tagList") && b.get("tagList").isJsonArray() ? b.getAsJsonArray("tagList") : new JsonArray();
            if (points.size() == 0) {
                throw new Refused("请添加标签");
            }
            TagLog log = v.logs.get(me.id);
            if (log == null) {
                log = new TagLog();
                log.id = nextId();
                log.userId = me.id;
                v.logs.put(me.id, log);
            }
            log.createTime = now();
            log.points = new JsonArray();
            for (JsonElement p : points) {
                JsonObject point = p.getAsJsonObject().deepCopy();
                point.addProperty("id", nextId());
                if (point.has("start") && point.has("end")) {
                    point.addProperty("duration", point.get("end").getAsLong() - point.get("start").getAsLong());
                }
                log.points.add(point);
            }
            String content = "标记了" + points.size() + "个标签";
            log(teamLog, 2, content, t.id, me.id, v.id, log.id);
            log(videoLog, 2, content, t.id, me.id, v.id, log.id);
            return new JsonObject();
        } else if (name.equals("tagList")) {
            JsonArray logs = new JsonArray();
            for (TagLog log : v.logs.values()) {
                logs.add(obj("id", log.id, "createTime", log.createTime, "user", userJson(users.get(log.userId)),
                        "tagList", log.points));
            }
            return obj("tagLogList", logs, "tagTypeList", tagTypesJson(t.id));
        }
        return null;
    }

    private JsonObject importStadium(JsonObject b, User me) {
        Team t = teams.get(str(b, "teamId"));
        Member my = t == null ? null : memberOf(t, me);
        if (my == null) {
            throw new Refused("您不在该球队中");
        }
        requirePermission(t, my, 2);
        HalfCourt h = halfCourt(str(b, "halfCourtId"));
        Camera camera = null;
        for (Camera c : h.cameras) {
            camera = c.code.equals(str(b, "cameraCode")) ? c : camera;
        }
        long start = Long.parseLong(str(b, "startTime"));
        long end = Long.parseLong(str(b, "endTime"));
        String date = format(start, "yyyy-MM-dd");
        List<long[]> segments = h.days.get(date);
        if (camera == null || segments == null) {
            throw new Refused("该时间段没有录像");
        }
        if (start < segments.get(0)[0] || end > segments.get(segments.size() - 1)[1]) {
            throw new Refused("所选时间不在录像范围内");
        }
        if (end - start < 30000) {
            throw new Refused("结束时间一定要大于开始时间，并且大于30秒！");
        }
        if (end - start > 2 * 3600000L) {
            throw new Refused("所选择的总时间不能超过2小时！");
        }
        String title = str(b, "title").trim().isEmpty() ? h.stadium.name + " " + h.name : str(b, "title").trim();
        final Vmeta v = newVmeta(t, me, title, format(start, "yyyy-MM-dd HH:mm"));
        v.imported = true;
        v.status = 2;
        v.duration = end - start;
        v.width = camera.width;
        v.height = camera.height;
        v.image = camera.image;
        v.fileKey = recordingKey(h, camera, date);
        Runnable cut = new Runnable() {
            @Override
            public void run() {
                synchronized (Api.this) {
                    v.status = uploads.size(v.fileKey) > 0 ? 1 : 3;
                    if (v.status == 1) {
                        log(teamLog, 8, "导入了视频", v.teamId, v.ownerId, v.id, null);
                        log(videoLog, 6, "导入了视频", v.teamId, v.ownerId, v.id, null);
                    }
                }
            }
        };
        if (importsHeld) {
            heldImports.add(cut);
        } else {
            timer.schedule(cut, IMPORT_MILLIS, TimeUnit.MILLISECONDS);
        }
        return obj("vmeta", v.id, "video", v.videoId);
    }

    private Vmeta newVmeta(Team t, User me, String title, String date) {
        Vmeta v = new Vmeta();
        v.id = nextId();
        v.videoId = nextId();
        v.teamId = t.id;
        v.ownerId = me.id;
        v.title = title;
        v.date = date;
        v.createTime = now();
        vmetas.put(v.id, v);
        return v;
    }

    private HalfCourt halfCourt(String id) {
        HalfCourt h = halfCourts.get(id);
        if (h == null) {
            throw new Refused("半场不存在");
        }
        return h;
    }

    private static boolean ready(Vmeta v) {
        return v.status == 1 && !v.deleted;
    }

    /** Newest first, older than the cursor (a createTime; "" for the first page). */
    private static List<Vmeta> page(List<Vmeta> list, String cursor) {
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<Vmeta> sorted = new ArrayList<Vmeta>();
        for (Vmeta v : list) {
            if (v.createTime < before) {
                sorted.add(v);
            }
        }
        Collections.sort(sorted, new Comparator<Vmeta>() {
            @Override
            public int compare(Vmeta a, Vmeta b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return sorted.subList(0, Math.min(PAGE, sorted.size()));
    }

    // ---- rules and JSON

    private Member memberOf(Team t, User u) {
        for (Member m : t.members) {
            if (m.userId.equals(u.id)) {
                return m;
            }
        }
        return null;
    }

    private static void requireManager(Member m) {
        if (!m.manager) {
            throw new Refused("没有权限");
        }
    }

    private static void requirePermission(Team t, Member m, int code) {
        if (m.manager) {
            return;
        }
        for (int role : m.roles) {
            if (t.permissions.get(role).contains(code)) {
                return;
            }
        }
        throw new Refused("没有权限");
    }

    private static int role(int role) {
        if (role < 1 || role > 3) {
            throw new Refused("角色无效");
        }
        return role;
    }

    private Tag findTag(String id) {
        for (Tag g : tags) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private void log(List<Dynamic> into, int type, String content, String teamId, String userId, String vmetaId, String tagLogId) {
        Dynamic d = new Dynamic();
        d.id = Long.parseLong(nextId());
        d.createTime = now();
        d.type = type;
        d.content = content;
        d.teamId = teamId;
        d.userId = userId;
        d.vmetaId = vmetaId;
        d.tagLogId = tagLogId;
        into.add(d);
    }

    private JsonObject dynamicJson(Dynamic d) {
        Team t = teams.get(d.teamId);
        Vmeta v = d.vmetaId == null ? null : vmetas.get(d.vmetaId);
        return obj("id", String.valueOf(d.id), "type", d.type, "content", d.content, "createTime", d.createTime,
                "teamName", t == null ? "" : t.name, "user", userJson(users.get(d.userId)),
                "vmeta", v == null || v.deleted ? null : vmetaJson(v), "videoTagLogId", d.tagLogId);
    }

    private JsonObject vmetaJson(Vmeta v) {
        return obj("id", v.id, "title", v.title, "date", v.date, "image", v.image, "createTime", v.createTime,
                "tagUserList", tagUsers(v));
    }

    private JsonArray tagUsers(Vmeta v) {
        JsonArray list = new JsonArray();
        for (String userId : v.logs.keySet()) {
            list.add(userJson(users.get(userId)));
        }
        return list;
    }

    JsonObject userJson(User u) {
        return obj("id", u.id, "nickname", u.nickname, "avatar", url(u.avatar), "birthday", u.birthday,
                "gender", u.gender, "height", u.height, "weight", u.weight);
    }

    private JsonArray tagTypesJson(String teamId) {
        JsonArray list = new JsonArray();
        for (TagType type : tagTypes) {
            list.add(obj("id", type.id, "name", type.name, "color", type.color, "image", type.image,
                    "highlightedImage", type.highlightedImage, "type", type.type, "contentType", type.contentType,
                    "userAvailable", type.userAvailable, "tagList", tagsJson(type, teamId)));
        }
        return list;
    }

    /** The type's tags: the built-in ones, or for team-defined types (type 1) the team's own. */
    private JsonArray tagsJson(TagType type, String teamId) {
        Map<String, Integer> uses = new HashMap<String, Integer>();
        for (Vmeta v : vmetas.values()) {
            for (TagLog log : v.teamId.equals(teamId) ? v.logs.values() : Collections.<TagLog>emptyList()) {
                for (JsonElement p : log.points) {
                    JsonElement pointTags = p.getAsJsonObject().get("tags");
                    for (JsonElement g : pointTags != null && pointTags.isJsonArray() ? pointTags.getAsJsonArray() : new JsonArray()) {
                        String id = str(g.getAsJsonObject(), "id");
                        uses.put(id, uses.containsKey(id) ? uses.get(id) + 1 : 1);
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Tag g : tags) {
            if (g.typeId.equals(type.id) && (type.type == 1 ? teamId.equals(g.teamId) : g.teamId == null)) {
                list.add(obj("id", g.id, "name", g.name, "tag", g.id, "tagType", type.id, "color", type.color,
                        "createTime", g.createTime, "useCount", uses.containsKey(g.id) ? uses.get(g.id) : 0));
            }
        }
        return list;
    }

    private String url(String keyOrUrl) {
        return keyOrUrl.isEmpty() || keyOrUrl.startsWith("http") ? keyOrUrl : base + "files/" + keyOrUrl;
    }

    private static String recordingKey(HalfCourt h, Camera c, String date) {
        return "rec/" + h.id + "/" + c.code + "/" + date.replace("-", "") + ".mp4";
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** Wall time in ms, strictly increasing so that createTime cursors never tie. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static TreeSet<Integer> set(int[] values) {
        TreeSet<Integer> s = new TreeSet<Integer>();
        for (int v : values) {
            s.add(v);
        }
        return s;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static long at(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad time in seed: " + time);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int field given as a number or a numeric string ("175"); def when absent or empty. */
    static int num(JsonObject o, String key, int def) {
        String s = str(o, key).trim();
        return s.isEmpty() ? def : (int) Double.parseDouble(s);
    }

    private static int num(Map<String, String> q, String key) {
        return q(q, key).isEmpty() ? 0 : Integer.parseInt(q(q, key));
    }

    private static String q(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<String>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonElement v = json(pairs[i + 1]);
            if (v != null) {
                o.add((String) pairs[i], v);
            }
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null || v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof int[]) {
            JsonArray a = new JsonArray();
            for (int i : (int[]) v) {
                a.add(i);
            }
            return a;
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }
}
