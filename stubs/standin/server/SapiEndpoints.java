/*
 * Stand-in passport server: the sign-in endpoints the sign-in SDK stand-in calls. State in memory:
 * one record per user (by uid) with the tokens the server holds for it, its portrait, its face-login
 * state and the operations done; the sign-in configuration's tables (apps allowed to call the app,
 * authorized web domains), empty unless a run or test fills them. Sessions are linked to the app
 * endpoints (AppEndpoints.linkSession / endSession). Every answer is JSON with an integer errno.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SapiEndpoints {

    /** errno of an unknown or ended bduss. */
    public static final int ERRNO_BDUSS_EXPIRED = 400021;

    /** What the sign-in server knows about one user. */
    public static final class User {
        public final String uid;
        public volatile String username;
        public volatile String displayname;
        public volatile String bduss;
        public volatile String ptoken;
        public volatile String stoken;
        public volatile boolean sessionEnded;
        public volatile byte[] portrait;
        public volatile int portraitVersion;
        public volatile boolean faceRegistered;
        public volatile boolean faceLoginSwitch;
        /** Callback keys handed out by face registration or verification, good for one switch-on. */
        public final List<String> faceKeys = new CopyOnWriteArrayList<String>();
        /** Operations done, each {time (seconds), action}. */
        public final List<Object[]> records = new CopyOnWriteArrayList<Object[]>();

        User(String uid) {
            this.uid = uid;
        }

        void record(String action) {
            records.add(new Object[] {System.currentTimeMillis() / 1000L, action});
        }
    }

    /** Apps allowed to call the app: package-name pattern -> MD5 of its signature. */
    public static final Map<String, String> AUTHORIZED_PACKAGES = new ConcurrentHashMap<String, String>();
    /** The same, for apps the security centre itself adds. */
    public static final Map<String, String> SC_AUTHORIZED_PACKAGES = new ConcurrentHashMap<String, String>();
    /** Web domains the app may open ("example.com" or "www.example.com"). */
    public static final List<String> AUTHORIZED_DOMAINS = new CopyOnWriteArrayList<String>();
    /** Completed QR logins: the code's sign -> the uid that confirmed it. */
    public static final Map<String, String> QR_LOGINS = new ConcurrentHashMap<String, String>();

    private static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();
    private static final Map<String, User> BY_BDUSS = new ConcurrentHashMap<String, User>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SapiEndpoints() {
    }

    static void register() {
        PassportServer.route("/sapi/login", SapiEndpoints::login);
        PassportServer.route("/sapi/logout", SapiEndpoints::logout);
        PassportServer.route("/sapi/config", SapiEndpoints::config);
        PassportServer.route("/sapi/getuserinfo", SapiEndpoints::getUserInfo);
        PassportServer.route("/sapi/setportrait", SapiEndpoints::setPortrait);
        PassportServer.route("/sapi/portrait", SapiEndpoints::portrait);
        PassportServer.route("/sapi/face/status", SapiEndpoints::faceStatus);
        PassportServer.route("/sapi/face/register", SapiEndpoints::faceKey);
        PassportServer.route("/sapi/face/verify", SapiEndpoints::faceKey);
        PassportServer.route("/sapi/face/switch", SapiEndpoints::faceSwitch);
        PassportServer.route("/sapi/qrlogin", SapiEndpoints::qrLogin);
        PassportServer.route("/sapi/records", SapiEndpoints::records);
        PassportServer.route("/v2/sapi/center/getuinfo", SapiEndpoints::portraitInfo);
    }

    // ---- state for tests and other endpoint groups ----

    public static User userByUid(String uid) {
        return uid == null ? null : USERS.get(uid);
    }

    /** The user whose current session this bduss is, or null (unknown or ended). */
    public static User userByBduss(String bduss) {
        User user = bduss == null ? null : BY_BDUSS.get(bduss);
        return user == null || user.sessionEnded || !bduss.equals(user.bduss) ? null : user;
    }

    // ---- endpoints ----

    /** A session starts: the first one of a user keeps the tokens the client made; later ones get
     * the tokens the server holds. */
    private static PassportServer.Response login(PassportServer.Request r) throws Exception {
        String uid = r.get("uid");
        String bduss = r.get("bduss");
        if (isEmpty(uid) || isEmpty(r.get("username")) || isEmpty(bduss)) {
            return answer(1, "参数错误");
        }
        User user = USERS.computeIfAbsent(uid, User::new);
        synchronized (user) {
            if (user.bduss == null) {
                user.bduss = bduss;
                user.ptoken = r.get("ptoken");
                user.stoken = r.get("stoken");
                user.displayname = isEmpty(r.get("displayname")) ? r.get("username") : r.get("displayname");
            }
            user.username = r.get("username");
            user.sessionEnded = false;
            BY_BDUSS.put(user.bduss, user);
            user.record("登录");
        }
        AppEndpoints.linkSession(user.bduss, user.uid, user.username);
        if (!isEmpty(r.get("password"))) {
            // a user who signs in with a password has one set (never changed since)
            AppEndpoints.account(user.bduss).profile.putIfAbsent("password", "1");
        }
        return json(ok().put("uid", user.uid).put("username", user.username).put("displayname", user.displayname)
                .put("bduss", user.bduss).put("ptoken", user.ptoken).put("stoken", user.stoken));
    }

    private static PassportServer.Response logout(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        user.sessionEnded = true;
        user.record("退出登录");
        AppEndpoints.endSession(user.bduss);
        return json(ok());
    }

    private static PassportServer.Response config(PassportServer.Request r) throws Exception {
        return json(ok().put("authorized_packages", new JSONObject(AUTHORIZED_PACKAGES))
                .put("sc_authorized_packages", new JSONObject(SC_AUTHORIZED_PACKAGES))
                .put("authorized_domains", new JSONArray(AUTHORIZED_DOMAINS)));
    }

    /** The account's uid, portrait address, and what the operate pages set (mobile, email, password). */
    private static PassportServer.Response getUserInfo(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        Map<String, String> profile = AppEndpoints.account(user.bduss).profile;
        return json(ok().put("uid", user.uid).put("username", user.username).put("displayname", user.displayname)
                .put("portrait", user.portrait == null ? "" : portraitUrl(user))
                .put("secure_mobile", nonNull(profile.get("mobile")))
                .put("secure_email", nonNull(profile.get("email")))
                .put("have_pwd", !isEmpty(profile.get("password"))));
    }

    private static PassportServer.Response setPortrait(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(nonNull(r.get("portrait")));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return answer(2, "头像数据为空");
        }
        user.portrait = image;
        user.portraitVersion++;
        user.record("修改头像");
        return json(ok());
    }

    /** The picture at the portrait address (GET /sapi/portrait?uid=...). */
    private static PassportServer.Response portrait(PassportServer.Request r) {
        User user = userByUid(r.get("uid"));
        byte[] image = user == null ? null : user.portrait;
        if (image == null) {
            return new PassportServer.Response(404, "text/plain", "no portrait".getBytes(StandardCharsets.UTF_8));
        }
        boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P';
        return new PassportServer.Response(200, png ? "image/png" : "image/jpeg", image);
    }

    /** Switch state, and status 1 (face registered: verify) or 2 (not registered: register). */
    private static PassportServer.Response faceStatus(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        return json(ok().put("face_login_switch", user.faceLoginSwitch).put("status", user.faceRegistered ? 1 : 2)
                .put("authsid", token(8)).put("living_uname", user.username)
                .put("auth_widget_url", ""));
    }

    /** Face registration or verification (the capture is the device's): a callback key for the switch. */
    private static PassportServer.Response faceKey(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        if (r.path.endsWith("/register")) {
            user.faceRegistered = true;
        } else if (!user.faceRegistered) {
            return answer(3, "尚未注册人脸");
        }
        String key = token(16);
        user.faceKeys.add(key);
        return json(ok().put("callbackkey", key));
    }

    /** Switching on needs a callback key from registration or verification; off needs none. */
    private static PassportServer.Response faceSwitch(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        boolean on = "1".equals(r.get("switch"));
        if (on && !user.faceKeys.remove(nonNull(r.get("callbackkey")))) {
            return answer(4, "人脸验证未通过");
        }
        user.faceLoginSwitch = on;
        user.record(on ? "开启刷脸登录" : "关闭刷脸登录");
        return json(ok());
    }

    /** The scanning account confirms the login the code's other side waits for. */
    private static PassportServer.Response qrLogin(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        String sign = queryParam(nonNull(r.get("qrcode")), "sign");
        if (isEmpty(sign)) {
            return answer(5, "二维码无效");
        }
        QR_LOGINS.put(sign, user.uid);
        user.record("扫码登录");
        return json(ok());
    }

    private static PassportServer.Response records(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        JSONArray records = new JSONArray();
        List<Object[]> list = new ArrayList<Object[]>(user.records);
        for (int i = list.size() - 1; i >= 0; i--) {
            records.put(new JSONObject().put("time", list.get(i)[0]).put("action", list.get(i)[1]));
        }
        return json(ok().put("records", records));
    }

    /** Portrait id, its version tag and a signature of both, as the fingerprint-login screen reads them. */
    private static PassportServer.Response portraitInfo(PassportServer.Request r) throws Exception {
        User user = userByBduss(r.get("bduss"));
        if (user == null) {
            return expired();
        }
        String id = md5(user.uid);
        String tag = String.valueOf(user.portraitVersion);
        return json(ok().put("portrait", id).put("portrait_tag", tag).put("portrait_sign", md5(id + tag + user.bduss)));
    }

    // ---- helpers ----

    private static String portraitUrl(User user) {
        return PassportServer.baseUrl() + "/sapi/portrait?uid=" + user.uid + "&v=" + user.portraitVersion;
    }

    private static String queryParam(String url, String name) {
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : md5) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "成功");
    }

    private static PassportServer.Response answer(int errno, String errmsg) throws Exception {
        return json(new JSONObject().put("errno", errno).put("errmsg", errmsg));
    }

    private static PassportServer.Response expired() throws Exception {
        return answer(ERRNO_BDUSS_EXPIRED, "登录状态已失效，请重新登录");
    }

    private static PassportServer.Response json(JSONObject json) {
        return PassportServer.Response.json(json.toString());
    }
}
