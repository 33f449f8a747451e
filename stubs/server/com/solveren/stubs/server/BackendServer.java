// Stand-in for the app's backend (app config, Spindle personal-api and file server, WeiLian messenger
// gateway, video and favourite services): one HTTP server on 127.0.0.1 with in-memory state. Fixed host
// names reach it through the JVM proxy setting (http.proxyHost/http.proxyPort), so it also answers
// absolute-URI requests.
package com.solveren.stubs.server;

import com.CCP.platform.VoipPlatformServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solveren.stubs.xmpp.XmppServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Routes each POST by its JSON method (or by a path segment containing "-api.") to in-memory
 * handlers, and serves GETs for the generated app config and stored images. Methods that build
 * URLs or the config read the bound port, so start must run first.
 */
public class BackendServer {

    /**
     * The personal and file APIs answer "1" for success, the messenger gateway "0"; FAIL and
     * SESSION_EXPIRED are shared by both.
     */
    static final String OK_SPINDLE = "1";
    static final String OK_MESSENGER = "0";
    static final String FAIL = "2";
    static final String SESSION_EXPIRED = "1009";

    /**
     * Receives every account, display-name change and IM file, so users can log in to the XMPP
     * server with the same userId and MD5 password.
     */
    private final XmppServer xmpp;
    /**
     * Used only to draw SMS codes.
     */
    private final Random random = new Random();
    private HttpServer http;
    /**
     * Null until setVoipPlatform; until then createUser creates no sub-account and the config's
     * ccp_port becomes "0".
     */
    private VoipPlatformServer voipPlatform;
    /**
     * Read from appconfig.xml in start; the messenger gateway rejects any request whose app_key or
     * app_secret differ from these.
     */
    private String appKey;
    private String appSecret;

    /** Users by userId; sessions and SMS sessions by lower-case id. */
    final Map<Long, User> users = new ConcurrentHashMap<>();
    /**
     * Session id to userId; a user may hold several at once, logout drops one and expireSessions
     * drops all of them.
     */
    final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /**
     * SMS session id to {mobile, code}; pending contact changes are kept under the login session
     * id plus "#mobile".
     */
    final Map<String, String[]> smsSessions = new ConcurrentHashMap<>();
    /**
     * Latest code per mobile, read only by getSmsCode; requests are checked against smsSessions
     * instead.
     */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * Stored file name to bytes, served by any GET whose path contains "/image/".
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<>());
    final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>();
    /**
     * userId to favourite URLs; saveFavorite keeps each URL once per user.
     */
    final Map<Long, List<String>> favourites = new ConcurrentHashMap<>();
    final Map<String, Integer> searches = new ConcurrentHashMap<>();
    /**
     * videos.json parsed once in start and handed out through catalogue().
     */
    private JSONObject catalogue;
    /**
     * Volatile because publishUpgrade writes these from the caller's thread while request threads
     * of the cached pool read them.
     */
    private volatile int upgradeVersionCode = 1;
    private volatile byte[] upgradeApk;
    /**
     * Advanced only in createUser, whose callers addUser and register both hold this object's
     * lock, so ids stay unique.
     */
    private long nextUserId = 10001;
    /**
     * Counter behind nextId(), separate from the UUID strings of newId().
     */
    private long nextId = 1;

    /**
     * Mutable record shared by all request threads; sex starts as "true" and password holds
     * lower-case hex MD5.
     */
    static class User {
        long userId;
        String account, mobile, password, name, nick, photo, sex = "true", address, signature, email,
                backgroundImg, outerUserId, outerUserToken, vopId, outPwd;
    }

    public BackendServer(XmppServer xmpp) {
        this.xmpp = xmpp;
    }

    /**
     * Reads the app keys and catalogue before serving, so no request sees them unset. Port 0 binds
     * a free port, which getPort then reports.
     */
    public void start(int port) throws IOException {
        String config = resource("appconfig.xml");
        appKey = between(config, "<app_key>", "</app_key>");
        appSecret = between(config, "<app_secret>", "</app_secret>");
        catalogue = JSON.parseObject(resource("videos.json"));
        xmpp.setPluginAddress("mucmgr." + xmpp.getDomain());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        // HttpServer picks the longest matching context prefix, so this path wins over "/".
        http.createContext("/file-service/app.apk", this::upgradeApk);
        // A cached pool serves requests concurrently, which is why shared state uses concurrent
        // maps and volatile fields.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        http.createContext("/filetransfer/", this::fileTransfer);
        // The file-store URLs contain base(), which needs the bound port, so they can only be
        // built after the server exists.
        xmpp.setFileStoreUrls(base() + "filetransfer/upload", base() + "filetransfer/download/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        // Does nothing when start was never called.
        if (http != null) {
            http.stop(0);
        }
    }

    /**
     * The VoIP platform the app config points at (its port fills ${ccp_port}); each user's sub-account,
     * token and VoIP account, as getUserInfo hands them out, are created there.
     */
    public synchronized void setVoipPlatform(VoipPlatformServer platform) {
        voipPlatform = platform;
        // Users created before the platform was set get their sub-accounts here; later ones get
        // theirs in createUser.
        for (User u : users.values()) {
            platform.addSubAccount(u.outerUserId, u.outerUserToken, u.vopId, u.outPwd);
        }
    }

    /** The VoIP account the backend handed out for a user (what the user's calls show as the caller). */
    public String getVoipAccount(long userId) {
        // An unknown userId makes users.get return null and throws NullPointerException.
        return users.get(userId).vopId;
    }

    /** The SMS code last sent to a mobile number (the stand-in's phone). */
    public String getSmsCode(String mobile) {
        // Null when no code was sent to that number.
        return smsCodes.get(mobile);
    }

    /** Registers a user as registerStepTwo does; password is the plain text the user types. */
    public synchronized long addUser(String mobile, String password, String nick) {
        // The stored password is the hex MD5 of the plain text, e.g. "abc" becomes its
        // 32-character digest, which login then expects.
        return createUser(mobile, md5(password), nick).userId;
    }

    /** Ends every session of a user; its next call answers "1009". */
    public void expireSessions(long userId) {
        // Removing through the values view deletes the map entries themselves.
        sessions.values().removeIf(id -> id == userId);
    }

    /** Publishes a newer app: the config's upgrade versionCode rises and its apk_download_url answers the package's bytes. */
    public void publishUpgrade(int versionCode, byte[] apk) {
        // E.g. publishUpgrade(2, bytes) makes the next appconfig.xml carry versionCode 2, since
        // appConfig substitutes it on each request.
        upgradeVersionCode = versionCode;
        upgradeApk = apk;
    }

    private void upgradeApk(HttpExchange ex) throws IOException {
        // Answers 404 until a package has been published.
        if (upgradeApk == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "application/vnd.android.package-archive", upgradeApk);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // E.g. "/gateway/personal-api.login" gives "personal-api.login"; a path ending in "/"
            // gives an empty segment.
            String last = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                if (last.equals("appconfig.xml")) {
                    reply(ex, 200, "text/xml; charset=utf-8", appConfig().getBytes(StandardCharsets.UTF_8));
                } else if (files.containsKey(last) && path.contains("/image/")) {
                    reply(ex, 200, "application/octet-stream", files.get(last));
                } else {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            // String.valueOf turns a missing header into "null", which sends the request down the
            // JSON branch.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject out;
            if (type.startsWith("multipart/form-data")) {
                Map<String, Object> form = Multipart.parse(body, type);
                // Only a multipart POST to file-api.upload is a personal upload; any other
                // multipart POST is taken as a messenger upload.
                out = last.equals("file-api.upload") ? upload(form, ex.getRequestURI().getQuery()) : messengerUpload(form);
            } else {
                JSONObject in = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                // An empty or "null" body is handled as a request with no fields.
                if (in == null) {
                    in = new JSONObject();
                }
                // The body's method wins unless the path segment names an API. E.g. POST "/gw"
                // with method "messengerBizAction.login" dispatches that, while POST
                // "/x/personal-api.login" dispatches by path whatever the body says.
                String method = in.getString("method") != null && !last.contains("-api.") ? in.getString("method") : last;
                out = dispatch(method, in);
            }
            reply(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Missing fields, bad JSON and similar runtime failures become a 500 carrying the
            // exception text; IOExceptions still propagate.
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject dispatch(String method, JSONObject in) {
        // These methods need no session: login, SMS steps and weather.
        switch (method) {
            case "personal-api.login": return login(in);
            case "personal-api.registerStepOne": return sendSms(in.getString("mobile"), true);
            case "personal-api.registerStepTwo": return register(in);
            case "personal-api.findPasswordStepOne": return sendSms(in.getString("mobile"), false);
            case "personal-api.findPasswordStepTwo": return findPassword(in);
            case "all.hourDataByArea": return weather(in);
            default: break;
        }
        // The messenger gateway authenticates by app key and access_token rather than by
        // sessionId.
        if (method.startsWith("messengerBizAction.") || method.startsWith("distributeBizAction.")) {
            return messenger(method, in);
        }
        if (method.startsWith("personal-api.") || method.startsWith("favorite-api.") || method.equals("comment-api.add")) {
            // A missing sessionId becomes the key "null", which has no entry, so the -1 default
            // finds no user and the answer is 1009.
            User user = users.get(sessions.getOrDefault(String.valueOf(in.getString("sessionId")), -1L));
            if (user == null) {
                return status(SESSION_EXPIRED, "会话失效，请重新登录");
            }
            return method.startsWith("personal-api.") ? personal(method, user, in) : method.startsWith("favorite-api.")
                    ? favourite(method, user, in) : Video.addComment(this, user, in);
        }
        // All remaining methods, including comment methods other than add, reach Video without a
        // session check.
        return Video.handle(this, method, in);
    }

    // ------------------------------------------------------------------ personal-api

    private JSONObject login(JSONObject in) {
        // The account field may hold either the account or the mobile number.
        User user = findByAccount(in.getString("account"));
        if (user == null) {
            return status(FAIL, "用户不存在");
        }
        // The client must send the hex MD5; case is ignored, and a plain-text password never
        // matches.
        if (!user.password.equalsIgnoreCase(String.valueOf(in.getString("password")))) {
            return status(FAIL, "密码错误");
        }
        // Each login adds a new session and leaves the user's older ones valid.
        return data(OK_SPINDLE, userData(user, newSession(user)));
    }

    private JSONObject sendSms(String mobile, boolean forRegister) {
        // Exactly eleven digits; a "+" prefix or spaces are rejected.
        if (mobile == null || !mobile.matches("\\d{11}")) {
            return status(FAIL, "手机号码格式不正确");
        }
        // Registration needs an unknown number and password recovery a known one; e.g. forRegister
        // true with an existing user gives true == true and fails.
        if (forRegister == (findByAccount(mobile) != null)) {
            return status(FAIL, forRegister ? "该手机号已注册" : "该手机号未注册");
        }
        // Zero-padded, so a draw of 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        String sessionId = newId();
        // The client gets this SMS session id as data and must send it back with mobile and code
        // in step two.
        smsSessions.put(sessionId, new String[] {mobile, code});
        smsCodes.put(mobile, code);
        return data(OK_SPINDLE, sessionId);
    }

    private boolean checkSms(JSONObject in) {
        String[] sms = smsSessions.get(String.valueOf(in.getString("sessionId")));
        return sms != null && sms[0].equals(in.getString("mobile")) && sms[1].equals(in.getString("code"));
    }

    /**
     * Synchronized so the check for an existing mobile and createUser act as one step, under the
     * same lock as addUser.
     */
    private synchronized JSONObject register(JSONObject in) {
        if (!checkSms(in)) {
            return status(FAIL, "验证码错误");
        }
        if (findByAccount(in.getString("mobile")) != null) {
            return status(FAIL, "该手机号已注册");
        }
        // Removed after success, so each SMS session registers at most once.
        smsSessions.remove(in.getString("sessionId"));
        // Lower-cased so later case-insensitive and md5-equality checks agree; a missing password
        // throws and gives a 500.
        User user = createUser(in.getString("mobile"), in.getString("password").toLowerCase(), null);
        return data(OK_SPINDLE, userData(user, newSession(user)));
    }

    private JSONObject findPassword(JSONObject in) {
        User user = findByAccount(in.getString("mobile"));
        // An unknown user and a wrong code give the same answer.
        if (user == null || !checkSms(in)) {
            return status(FAIL, "验证码错误");
        }
        smsSessions.remove(in.getString("sessionId"));
        // Existing sessions of the user stay valid after the reset.
        setPassword(user, in.getString("newPassword").toLowerCase());
        return status(OK_SPINDLE, "密码已重置");
    }

    private JSONObject personal(String method, User user, JSONObject in) {
        switch (method) {
            case "personal-api.getUserInfo":
                // Echoes the caller's own session id, so the VoIP credentials are included.
                return data(OK_SPINDLE, userData(user, in.getString("sessionId")));
            case "personal-api.updateUserInfo":
                // Only keys present in the request are changed; absent ones keep their values.
                for (String key : new String[] {"name", "nick", "sex", "photo", "address", "signature", "email", "backgroundImg"}) {
                    if (in.getString(key) != null) {
                        setField(user, key, in.getString(key));
                    }
                }
                // Keeps the XMPP server's display names in step with the profile.
                xmpp.setNames(String.valueOf(user.userId), user.nick, user.name);
                return status(OK_SPINDLE, "修改成功");
            case "personal-api.updateContactStepOne":
                // forRegister is true, so the new number must not belong to any user yet.
                JSONObject sms = sendSms(in.getString("mobile"), true);
                if (OK_SPINDLE.equals(sms.getString("status"))) {
                    // Moves the SMS session under the login session id, so step two looks it up by
                    // sessionId plus "#mobile" rather than by the SMS session id.
                    smsSessions.put(in.getString("sessionId") + "#mobile", smsSessions.remove(sms.getString("data")));
                }
                // The SMS session id is not passed on; only status and message reach the client.
                return status(sms.getString("status"), sms.getString("message"));
            case "personal-api.updateContactStepTwo":
                String[] pending = smsSessions.get(in.getString("sessionId") + "#mobile");
                if (pending == null || !pending[0].equals(in.getString("mobile")) || !pending[1].equals(in.getString("code"))) {
                    return status(FAIL, "验证码错误");
                }
                smsSessions.remove(in.getString("sessionId") + "#mobile");
                // Only mobile changes; account keeps the old number, and findByAccount matches
                // either.
                user.mobile = pending[0];
                return status(OK_SPINDLE, "修改成功");
            case "personal-api.logout":
                // Ends only the session that made this call.
                sessions.remove(in.getString("sessionId"));
                return status(OK_SPINDLE, "已退出");
            case "personal-api.changePassword":
                String old = String.valueOf(in.getString("oldPassword"));
                // Accepts the stored hex MD5 in any case, or plain text whose MD5 equals it.
                if (!user.password.equalsIgnoreCase(old) && !user.password.equals(md5(old))) {
                    return status(FAIL, "原密码错误");
                }
                String next = in.getString("newPassword");
                // Any 32 hex characters count as an MD5 already; e.g. "secret" is hashed, while a
                // 32-hex string is stored lower-cased as it is.
                setPassword(user, next.matches("[0-9a-fA-F]{32}") ? next.toLowerCase() : md5(next));
                return status(OK_SPINDLE, "修改成功");
            case "personal-api.findUsers":
                // Without a bean the key is empty, and since every string contains "", each user
                // with a nick or name is listed; a bean without key gives "null".
                String key = in.getJSONObject("bean") == null ? "" : String.valueOf(in.getJSONObject("bean").getString("key"));
                JSONArray items = new JSONArray();
                for (User u : sortedUsers()) {
                    if (String.valueOf(u.userId).equals(key) || key.equals(u.mobile) || key.equals(u.account)
                            || (u.nick != null && u.nick.contains(key)) || (u.name != null && u.name.contains(key))) {
                        // A null session id leaves out the VoIP credentials, so other users'
                        // credentials are not listed.
                        items.add(userData(u, null));
                    }
                }
                JSONObject found = new JSONObject();
                found.put("items", items);
                return data(OK_SPINDLE, found);
            case "personal-api.getUserInfos":
                JSONArray list = new JSONArray();
                JSONArray ids = in.getJSONArray("userIds");
                // Unknown ids are skipped; a missing userIds array gives an empty list.
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    User u = users.get(ids.getLong(i));
                    if (u != null) {
                        list.add(userData(u, null));
                    }
                }
                JSONObject infos = data(OK_SPINDLE, list);
                infos.put("successMsg", "获取成功");
                return infos;
            case "personal-api.findDptTree":
                // A LinkedHashMap keeps the keys in insertion order in the JSON output.
                JSONObject dpt = new JSONObject(new LinkedHashMap<>());
                dpt.put("CDptId", "d001");
                dpt.put("CName", between(resource("appconfig.xml"), "<enterpriseName>", "</enterpriseName>"));
                dpt.put("CAbbrName", "总部");
                dpt.put("CParentId", "0");
                dpt.put("CLevel", "1");
                // Counts every user, matching getEmployeesByDepartmentId, which lists them all.
                dpt.put("NCount", String.valueOf(users.size()));
                JSONArray dpts = new JSONArray();
                dpts.add(dpt);
                return data(OK_SPINDLE, dpts);
            case "personal-api.getEmployeesByDepartmentId":
                JSONArray emps = new JSONArray();
                // Only department d001 has members; any other id gives an empty array.
                if ("d001".equals(in.getString("departmentId"))) {
                    for (User u : sortedUsers()) {
                        JSONObject e = new JSONObject(new LinkedHashMap<>());
                        e.put("cuserid", String.valueOf(u.userId));
                        e.put("ccnm", u.account);
                        e.put("cnickname", u.nick);
                        e.put("csex", u.sex);
                        e.put("cimgurl", u.photo);
                        emps.add(e);
                    }
                }
                return data(OK_SPINDLE, emps);
            case "personal-api.checkEmployee":
                // the session's user is an employee when the department d001 above lists them
                return data(OK_SPINDLE, users.containsKey(user.userId));
            default:
                return status(FAIL, "unknown method " + method);
        }
    }

    private JSONObject weather(JSONObject in) {
        JSONObject w = new JSONObject(new LinkedHashMap<>());
        w.put("pro", in.getString("pro"));
        w.put("city", in.getString("city"));
        w.put("time", new SimpleDateFormat("yyyy-MM-dd HH:00").format(new Date()));
        return data(OK_SPINDLE, w);
    }

    // ------------------------------------------------------------------ favourites

    private JSONObject favourite(String method, User user, JSONObject in) {
        // Each user's list is created on the first favourite call.
        List<String> mine = favourites.computeIfAbsent(user.userId, k -> Collections.synchronizedList(new ArrayList<>()));
        String url = in.getString("url");
        switch (method) {
            case "favorite-api.checkFavorite":
                return data(OK_SPINDLE, mine.contains(url));
            case "favorite-api.saveFavorite":
                if (!mine.contains(url)) {
                    mine.add(url);
                }
                return status(OK_SPINDLE, "收藏成功");
            case "favorite-api.deleteFavoriteByUrl":
                // Answers FAIL when the URL was not saved.
                return mine.remove(url) ? status(OK_SPINDLE, "已取消收藏") : status(FAIL, "未收藏");
            default:
                return status(FAIL, "unknown method " + method);
        }
    }

    // ------------------------------------------------------------------ messenger gateway

    private JSONObject messenger(String method, JSONObject in) {
        // Bad app credentials answer status "1" before any data is read.
        if (!appKey.equals(in.getString("app_key")) || !appSecret.equals(in.getString("app_secret"))) {
            return status("1", "app_key 或 app_secret 无效");
        }
        JSONObject data = in.getJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (method.equals("messengerBizAction.login")) {
            // A non-numeric or missing CUserId parses to -1, which no user has.
            User user = users.get(parseId(data.getString("CUserId")));
            if (user == null || !user.password.equalsIgnoreCase(String.valueOf(data.getString("CPwd")))) {
                return status(FAIL, "用户名或密码错误");
            }
            return data(OK_MESSENGER, userData(user, newSession(user)));
        }
        // access_token uses the same session map as the personal API's sessionId, so a session
        // from either login works for both.
        User me = users.get(sessions.getOrDefault(String.valueOf(in.getString("access_token")), -1L));
        if (me == null) {
            return status(SESSION_EXPIRED, "会话失效，请重新登录");
        }
        switch (method) {
            case "messengerBizAction.getUserInfo":
                // An unknown user gives status "0" with null data.
                return data(OK_MESSENGER, voipInfo(users.get(parseId(data.getString("CUserId")))));
            case "messengerBizAction.getUserInfoByVopId":
                User byVop = null;
                for (User u : users.values()) {
                    // Each vopId is "8" plus a distinct userId, so at most one user matches; a
                    // missing COuterUserVopId matches none.
                    if (u.vopId.equals(data.getString("COuterUserVopId"))) {
                        byVop = u;
                    }
                }
                return data(OK_MESSENGER, voipInfo(byVop));
            case "messengerBizAction.sendwelMsg":
                // Delivers a chat message to the user through the XMPP server, addressed from
                // customer at the XMPP domain.
                xmpp.send(me.userId + "@" + xmpp.getDomain(), "<message type=\"chat\" from=\"customer@" + xmpp.getDomain()
                        + "\" to=\"" + me.userId + "@" + xmpp.getDomain() + "\"><body>欢迎使用！</body></message>");
                return status(OK_MESSENGER, "");
            default:
                return Social.handle(this, method, me, in, data);
        }
    }

    private JSONObject voipInfo(User u) {
        // Returns null for an unknown user so callers can pass the result straight into data.
        if (u == null) {
            return null;
        }
        JSONObject r = new JSONObject(new LinkedHashMap<>());
        r.put("CUserId", String.valueOf(u.userId));
        r.put("COuterUserId", u.outerUserId);
        r.put("COuterUserToken", u.outerUserToken);
        r.put("COuterUserVopId", u.vopId);
        r.put("outpwd", u.outPwd);
        return r;
    }

    // ------------------------------------------------------------------ files

    private JSONObject upload(Map<String, Object> form, String query) {
        // The session id comes from the form field, not from the JSON body.
        if (!sessions.containsKey(String.valueOf(form.get("sessionId")))) {
            return status(SESSION_EXPIRED, "会话失效，请重新登录");
        }
        Object file = form.get("file");
        if (!(file instanceof byte[])) {
            return status(FAIL, "没有文件");
        }
        JSONObject d = new JSONObject();
        // Answers the stored name, not a URL.
        d.put("fileName", store((byte[]) file, String.valueOf(form.get("file#name"))));
        return data(OK_SPINDLE, d);
    }

    private JSONObject messengerUpload(Map<String, Object> form) {
        if (!sessions.containsKey(String.valueOf(form.get("access_token")))) {
            return status(SESSION_EXPIRED, "会话失效，请重新登录");
        }
        JSONArray urls = new JSONArray();
        // Reads theFile0, theFile1 and so on until the first gap; e.g. sending theFile0 and
        // theFile2 stores only theFile0.
        for (int i = 0; form.get("theFile" + i) instanceof byte[]; i++) {
            // The URL path contains "/image/", so handle's GET branch serves the stored bytes.
            urls.add(base() + "file-service/image/user/pic/" + store((byte[]) form.get("theFile" + i),
                    String.valueOf(form.get("theFile" + i + "#name"))));
        }
        JSONObject r = status(OK_MESSENGER, "");
        r.put("files", urls);
        return r;
    }

    /** Keeps a file under a new lower-case name with the original extension. */
    private String store(byte[] content, String originalName) {
        // E.g. "Photo.JPG" becomes "<32 hex>.jpg"; a name without a dot gets no extension.
        int dot = originalName.lastIndexOf('.');
        String name = newId() + (dot >= 0 ? originalName.substring(dot).toLowerCase() : "");
        files.put(name, content);
        return name;
    }

    // ------------------------------------------------------------------ IM file store

    /**
     * The HTTP side of the XMPP server's file-transfer plugin, whose URLs the asks carry: POST key and theFile to
     * the upload URL, GET the download URL + key.
     */
    private void fileTransfer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/filetransfer/download/")) {
            // The key is the last path segment of the download URL.
            byte[] file = xmpp.file(path.substring(path.lastIndexOf('/') + 1));
            reply(ex, file != null ? 200 : 404, "application/octet-stream", file != null ? file : new byte[0]);
        } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/filetransfer/upload") && type.startsWith("multipart/form-data")) {
            Map<String, Object> form = Multipart.parse(body, type);
            Object file = form.get("theFile");
            // Succeeds only when theFile is a file part and the XMPP server accepts its key.
            boolean stored = file instanceof byte[] && xmpp.storeFile((String) form.get("key"), (byte[]) file);
            reply(ex, stored ? 200 : 400, "text/plain", (stored ? "success" : "failure").getBytes(StandardCharsets.UTF_8));
        } else {
            // Any other method, path or content type answers 400 "failure".
            reply(ex, 400, "text/plain", "failure".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ helpers

    private User createUser(String mobile, String passwordMd5, String nick) {
        User u = new User();
        // The first user gets 10001.
        u.userId = nextUserId++;
        u.account = mobile;
        u.mobile = mobile;
        u.nick = nick != null ? nick : mobile;
        u.name = u.nick;
        // Derived VoIP identity: userId 10001 gives sub-account "sub10001", VoIP account "810001"
        // and a password of the first eight hex characters of a UUID.
        u.outerUserId = "sub" + u.userId;
        u.outerUserToken = newId();
        u.vopId = "8" + u.userId;
        u.outPwd = newId().substring(0, 8);
        users.put(u.userId, u);
        // Called after the put so the XMPP account exists by the time createUser returns.
        setPassword(u, passwordMd5);
        xmpp.setNames(String.valueOf(u.userId), u.nick, u.name);
        // Without a platform these credentials live only here until setVoipPlatform copies them
        // over.
        if (voipPlatform != null) {
            voipPlatform.addSubAccount(u.outerUserId, u.outerUserToken, u.vopId, u.outPwd);
        }
        return u;
    }

    /** The XMPP account is the userId with the MD5 password, as the IM SDK logs in. */
    private void setPassword(User u, String passwordMd5) {
        u.password = passwordMd5;
        xmpp.addAccount(String.valueOf(u.userId), passwordMd5);
    }

    private void setField(User u, String key, String value) {
        switch (key) {
            case "name": u.name = value; break;
            case "nick": u.nick = value; break;
            case "sex": u.sex = value; break;
            case "photo": u.photo = value; break;
            case "address": u.address = value; break;
            case "signature": u.signature = value; break;
            case "email": u.email = value; break;
            // Any other key sets backgroundImg; updateUserInfo passes only its listed keys.
            default: u.backgroundImg = value; break;
        }
    }

    User findByAccount(String account) {
        for (User u : users.values()) {
            // First match in the map's iteration order; a null account never matches.
            if (u.account.equals(account) || u.mobile.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private List<User> sortedUsers() {
        List<User> list = new ArrayList<>(users.values());
        // Ascending userId gives a stable order for listings.
        list.sort((a, b) -> Long.compare(a.userId, b.userId));
        return list;
    }

    private String newSession(User u) {
        String id = newId();
        // Sessions never expire on their own; only logout and expireSessions remove them.
        sessions.put(id, u.userId);
        return id;
    }

    JSONObject userData(User u, String sessionId) {
        JSONObject d = new JSONObject(new LinkedHashMap<>());
        d.put("sessionId", sessionId);
        d.put("userId", u.userId);
        d.put("account", u.account);
        d.put("userName", u.account);
        d.put("mobile", u.mobile);
        d.put("name", u.name);
        d.put("nick", u.nick);
        d.put("photo", u.photo);
        d.put("sex", u.sex);
        d.put("address", u.address);
        d.put("signature", u.signature);
        d.put("email", u.email);
        d.put("backgroundImg", u.backgroundImg);
        if (sessionId != null) {
            // VoIP credentials are added only when a session id is given, i.e. when users ask
            // about themselves.
            d.putAll(voipInfo(u));
        }
        return d;
    }

    synchronized String nextId() {
        // Synchronized so concurrent callers never share an id; the first is "1".
        return String.valueOf(nextId++);
    }

    static String newId() {
        // 32 lower-case hex characters, used for sessions, tokens and file names.
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long parseId(String s) {
        try {
            // A null argument becomes "null", which fails to parse and yields -1.
            return Long.parseLong(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject status(String status, String message) {
        JSONObject r = new JSONObject(new LinkedHashMap<>());
        // Keeps status, message and then data in that order in every reply.
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    static JSONObject data(String status, Object data) {
        JSONObject r = status(status, "");
        r.put("data", data);
        return r;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Produces 32 lower-case hex characters, the form stored passwords are kept in.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String base() {
        // Loopback address with the bound port, so start must have run.
        return "http://127.0.0.1:" + getPort() + "/";
    }

    JSONObject catalogue() {
        return catalogue;
    }

    private String appConfig() {
        // Built fresh on each request, so a later setVoipPlatform or publishUpgrade shows in the
        // next config fetch.
        return resource("appconfig.xml").replace("${base}", base()).replace("${xmpp_domain}", xmpp.getDomain())
                .replace("${xmpp_port}", String.valueOf(xmpp.getPort())).replace("${xmpp_plugin}", "mucmgr." + xmpp.getDomain())
                .replace("${ccp_port}", voipPlatform != null ? String.valueOf(voipPlatform.getPort()) : "0")
                .replace("${upgrade_version_code}", String.valueOf(upgradeVersionCode));
    }

    private static String resource(String name) {
        // Loaded relative to this class's package on the class path.
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String between(String s, String from, String to) {
        // Takes the first occurrence; e.g. "<a>x</a>" with "<a>" and "</a>" gives "x".
        int a = s.indexOf(from) + from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked body.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        // Closing ends the exchange so the connection can be reused.
        ex.close();
    }
}
