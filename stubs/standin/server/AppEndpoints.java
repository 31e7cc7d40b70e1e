/*
 * Stand-in passport server endpoints for the app itself (the paths lock.PassportUrls builds):
 * OTP init/upgrade/unbind/auto-unbind, config, time, app bind check/bind/pre-operate, push bind,
 * and the web pages the bind and operate URLs open, each ending by navigating to
 * /v3/appviewsuccess with an authsid (the login-protect, login-record and account-cancel pages also
 * send the app's JS bridge commands). State is in memory: devices by appsn/otpsn, accounts by
 * bduss. Answers accept any subset of fields; neither sig nor cookies are checked. Auth confirm and
 * OTP upgrade and unbind check the dynamic token in the client info posted as passcode.
 *
 * Device seeds are what the app's app.totp.Totp reads: Base64 of AES/CBC (the app's default key
 * and IV) over "botp|version|otpsn|hex secret|Totp|d6|schema date|period".
 */
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppEndpoints {

    /** Errno of a bind check/bind for an account that must verify itself on the page first. */
    public static final int ERRNO_VERIFY = 63209;
    /** Errno of pre-operate for an account not bound to the device. */
    public static final int ERRNO_NOT_BOUND = 63208;
    /** Errno of a bind check for an account not bound: bind it directly. */
    public static final int ERRNO_BIND_DIRECT = 63207;
    /** Errno of a bind check when the device holds the most accounts it may. */
    public static final int ERRNO_DEVICE_FULL = 63210;
    public static final int MAX_ACCOUNTS_PER_DEVICE = 5;
    public static final int OTP_PERIOD = 30;

    /** A device that ran OTP init. */
    public static final class Device {
        public final String appSn;
        public final String otpSn;
        public volatile String secretHex;
        public volatile String seed;
        public volatile String deviceId;
        public final Map<String, String> push = new ConcurrentHashMap<String, String>();

        Device(String appSn, String otpSn) {
            this.appSn = appSn;
            this.otpSn = otpSn;
        }
    }

    /** What the server knows about one account (by bduss). */
    public static final class Account {
        public final String bduss;
        /** The otpsn of the device the account is bound to, or null. */
        public volatile String boundOtpSn;
        /** The account must pass the verification page before it binds. */
        public volatile boolean needVerify;
        /** Binds are refused (errno 3). */
        public volatile boolean refuseBind;
        public final Map<String, String> push = new ConcurrentHashMap<String, String>();
        /** Values the operate pages set: password (and password_time), mobile, email, realname, idnum,
         * livingcert, loginprotect, secondcard (the mobile confirmed as the owner's). */
        public final Map<String, String> profile = new ConcurrentHashMap<String, String>();
        public final List<String> operations = new ArrayList<String>();
        /** Known when the sign-in endpoints linked the session (linkSession). */
        public volatile String uid;
        public volatile String username;
        /** The sign-in session of this bduss ended (endSession). */
        public volatile boolean sessionEnded;
        /** Emergency lock: locked until lockUntil (seconds). */
        public volatile boolean locked;
        public volatile long lockUntil;

        Account(String bduss) {
            this.bduss = bduss;
        }
    }

    /** A page the app opens: what it is for, for whom. */
    private static final class PageToken {
        final String kind;
        final String bduss;
        final String otpSn;
        final String action;

        PageToken(String kind, String bduss, String otpSn, String action) {
            this.kind = kind;
            this.bduss = bduss;
            this.otpSn = otpSn;
            this.action = action;
        }
    }

    /** An authorization a "PC side" asked for; status 0 pending, 2 permitted, 3 rejected. */
    public static final class AuthRequest {
        public final String code;
        public final String uid;
        public final String displayName;
        public final String client;
        public final String province;
        public final String city;
        public final boolean usualLocation;
        /** When it was asked, in seconds; a test may move it back to let the request expire. */
        public volatile long time;
        public volatile int status;

        AuthRequest(String code, String uid, String displayName, String client, String province, String city,
                boolean usualLocation, long time) {
            this.code = code;
            this.uid = uid;
            this.displayName = displayName;
            this.client = client;
            this.province = province;
            this.city = city;
            this.usualLocation = usualLocation;
            this.time = time;
        }

        boolean expired() {
            return System.currentTimeMillis() / 1000L - time > AUTH_LIFETIME;
        }
    }

    /** Seconds a pending authorization can be answered. */
    public static final long AUTH_LIFETIME = 300;
    /** Seconds an emergency lock lasts before it lifts by itself. */
    public static final long LOCK_DURATION = 24 * 3600;

    private static final Map<String, AuthRequest> AUTH_REQUESTS = new ConcurrentHashMap<String, AuthRequest>();
    private static volatile AuthRequest latestAuth;

    private static final Map<String, Device> DEVICES_BY_APPSN = new ConcurrentHashMap<String, Device>();
    private static final Map<String, Device> DEVICES_BY_OTPSN = new ConcurrentHashMap<String, Device>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, PageToken> PAGE_TOKENS = new ConcurrentHashMap<String, PageToken>();
    /** authsid -> the page token it completed. */
    private static final Map<String, PageToken> AUTH_SIDS = new ConcurrentHashMap<String, PageToken>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> ACTION_TITLES = new LinkedHashMap<String, String>();

    static {
        ACTION_TITLES.put("setpassword", "设置密码");
        ACTION_TITLES.put("bindmobile", "绑定手机");
        ACTION_TITLES.put("rebindmobile", "换绑手机");
        ACTION_TITLES.put("unbindmobile", "解绑手机");
        ACTION_TITLES.put("bindemail", "绑定邮箱");
        ACTION_TITLES.put("rebindemail", "换绑邮箱");
        ACTION_TITLES.put("unbindemail", "解绑邮箱");
        ACTION_TITLES.put("certificate", "实名信息");
        ACTION_TITLES.put("accountprotect", "登录保护");
        ACTION_TITLES.put("fixsecondcard", "二次实名");
    }

    private AppEndpoints() {
    }

    public static void register() {
        PassportServer.route("/sc/otp/init", AppEndpoints::otpInit);
        PassportServer.route("/sc/otp/upgrade", AppEndpoints::otpUpgrade);
        PassportServer.route("/sc/otp/unbind", AppEndpoints::otpUnbind);
        PassportServer.route("/sc/otp/appunbind", AppEndpoints::otpAutoUnbind);
        PassportServer.route("/sc/config", AppEndpoints::config);
        PassportServer.route("/sc/time", AppEndpoints::time);
        PassportServer.route("/sc/app/bindcheck", AppEndpoints::bindCheck);
        PassportServer.route("/sc/app/bind", AppEndpoints::bind);
        PassportServer.route("/sc/app/preoperate", AppEndpoints::preOperate);
        PassportServer.route("/sc/app/bindpush", AppEndpoints::bindPush);
        PassportServer.route("/sc/page/verify", AppEndpoints::verifyPage);
        PassportServer.route("/sc/page/verify/submit", AppEndpoints::verifySubmit);
        PassportServer.route("/sc/page/operate", AppEndpoints::operatePage);
        PassportServer.route("/sc/page/operate/submit", AppEndpoints::operateSubmit);
        PassportServer.route("/v3/appviewsuccess", AppEndpoints::viewSuccess);
        PassportServer.route("/sc/app/lockuser", AppEndpoints::lockUser);
        PassportServer.route("/sc/app/unlockuser", AppEndpoints::unlockUser);
        PassportServer.route("/sc/app/accountcheck", AppEndpoints::accountCheck);
        PassportServer.route("/sc/app/authquery", AppEndpoints::authQuery);
        PassportServer.route("/sc/app/authconfirm", AppEndpoints::authConfirm);
        PassportServer.route("/sc/channel/unicast", AppEndpoints::channelUnicast);
        PassportServer.route("/sc/pc/authrequest", AppEndpoints::pcAuthRequest);
        PassportServer.route("/sc/pc/authstatus", AppEndpoints::pcAuthStatus);
        plainPage("/sc/page/recordlogin", "帐号足迹", "最近的登录记录：本设备。</p><p><a href=\"#\""
                + bridge("{\"action\":{\"name\":\"sapi_action_record_modify_pwd\"}}", "onclick") + ">不是我？修改密码</a>");
        plainPage("/sc/page/appeal", "帐号申诉", "请填写申诉信息，我们会尽快处理。");
        // the page tells the app through SapiWebView's bridge object that the account is gone
        plainPage("/sc/page/accountcancel", "帐号注销", "注销后帐号将无法恢复。</p>"
                + "<p><button onclick=\"SapiBridge.accountDestroyed()\">注销帐号</button>");
        plainPage("/sc/page/help", "帮助中心", "常见问题与解答。");
        plainPage("/sc/page/feedback", "意见反馈", "欢迎提出您的意见和建议。");
        plainPage("/sc/page/agreement", "用户服务协议", "用户服务协议全文。");
        plainPage("/sc/page/privacy", "隐私政策", "隐私政策全文。");
    }

    // ---- state for tests and other endpoint groups ----

    public static Device deviceByOtpSn(String otpSn) {
        return otpSn == null ? null : DEVICES_BY_OTPSN.get(otpSn);
    }

    public static Device deviceByAppSn(String appSn) {
        return appSn == null ? null : DEVICES_BY_APPSN.get(appSn);
    }

    /** The server's record of the account with this bduss, made on first use. */
    public static Account account(String bduss) {
        Account account = ACCOUNTS.get(bduss);
        if (account == null) {
            ACCOUNTS.putIfAbsent(bduss, new Account(bduss));
            account = ACCOUNTS.get(bduss);
        }
        return account;
    }

    private static final java.util.Set<String> VERIFY_USERS = ConcurrentHashMap.newKeySet();

    /** Called by the sign-in endpoints when a session starts: which user a bduss belongs to. */
    public static void linkSession(String bduss, String uid, String username) {
        Account account = account(bduss);
        account.uid = uid;
        account.username = username;
        account.sessionEnded = false;
    }

    /** Called by the sign-in endpoints when a session ends (logout, expiry). */
    public static void endSession(String bduss) {
        account(bduss).sessionEnded = true;
    }

    /** Accounts of this user (name or uid) must pass the verification page before they bind. */
    public static void requireVerification(String usernameOrUid) {
        VERIFY_USERS.add(usernameOrUid);
    }

    private static final java.util.Set<String> REFUSED_USERS = ConcurrentHashMap.newKeySet();

    /** Binds of this user's accounts (name or uid) are refused; null clears the list. */
    public static void refuseBind(String usernameOrUid) {
        if (usernameOrUid == null) {
            REFUSED_USERS.clear();
        } else {
            REFUSED_USERS.add(usernameOrUid);
        }
    }

    private static boolean refused(Account account) {
        return account.refuseBind || (account.uid != null && REFUSED_USERS.contains(account.uid))
                || (account.username != null && REFUSED_USERS.contains(account.username));
    }

    private static boolean needsVerification(Account account) {
        return account.needVerify || (account.uid != null && VERIFY_USERS.contains(account.uid))
                || (account.username != null && VERIFY_USERS.contains(account.username));
    }

    /** Accounts bound to the device with this otpsn. */
    public static List<Account> accountsBoundTo(String otpSn) {
        List<Account> result = new ArrayList<Account>();
        for (Account account : ACCOUNTS.values()) {
            if (otpSn != null && otpSn.equals(account.boundOtpSn)) {
                result.add(account);
            }
        }
        return result;
    }

    /** Accounts of the user with this uid (one per signed-in session the server knows). */
    public static List<Account> accountsOfUid(String uid) {
        List<Account> result = new ArrayList<Account>();
        for (Account account : ACCOUNTS.values()) {
            if (uid != null && uid.equals(account.uid)) {
                result.add(account);
            }
        }
        return result;
    }

    // ---- OTP ----

    static PassportServer.Response otpInit(PassportServer.Request request) throws Exception {
        String appSn = request.get("appsn");
        if (empty(appSn)) {
            return error(1, "参数错误");
        }
        Device device;
        synchronized (DEVICES_BY_APPSN) {
            device = DEVICES_BY_APPSN.get(appSn);
            if (device == null) {
                device = new Device(appSn, newOtpSn());
                issueSeed(device);
                DEVICES_BY_APPSN.put(appSn, device);
                DEVICES_BY_OTPSN.put(device.otpSn, device);
            }
        }
        if (!empty(request.get("deviceid"))) {
            device.deviceId = request.get("deviceid");
        }
        return ok().put("otpsn", device.otpSn).put("otpseed", device.seed).toResponse();
    }

    static PassportServer.Response otpUpgrade(PassportServer.Request request) throws Exception {
        Device device = deviceByOtpSn(request.get("otpsn"));
        if (device == null) {
            device = deviceByAppSn(request.get("appsn"));
        }
        if (device == null) {
            return error(2, "设备未注册");
        }
        if (!tokenMatches(request)) {
            return error(2, "动态密码错误");
        }
        issueSeed(device);
        return ok().put("otpsn", device.otpSn).put("otpseed", device.seed).toResponse();
    }

    static PassportServer.Response otpUnbind(PassportServer.Request request) throws Exception {
        String bduss = request.get("bduss");
        if (empty(bduss)) {
            return error(1, "参数错误");
        }
        if (!tokenMatches(request)) {
            return error(2, "动态密码错误");
        }
        Account account = account(bduss);
        String otpSn = request.get("otpsn");
        if (account.boundOtpSn == null || (otpSn != null && !otpSn.equals(account.boundOtpSn))) {
            // Not bound to this device: nothing to remove (one of the answers the app counts as done).
            return error(4, "帐号未绑定该设备");
        }
        account.boundOtpSn = null;
        account.push.clear();
        return ok().toResponse();
    }

    /**
     * For each bduss sent, "3" when the server no longer holds its session (unknown or ended); its
     * binding is dropped, and the app then drops the account.
     */
    static PassportServer.Response otpAutoUnbind(PassportServer.Request request) throws Exception {
        JSONObject errors = new JSONObject();
        String list = request.get("bdusses");
        if (!empty(list)) {
            org.json.JSONArray bdusses = new org.json.JSONArray(list);
            for (int i = 0; i < bdusses.length(); i++) {
                String bduss = bdusses.optString(i);
                Account account = ACCOUNTS.get(bduss);
                if (account == null || account.sessionEnded) {
                    if (account != null) {
                        account.boundOtpSn = null;
                    }
                    errors.put(bduss, "3");
                }
            }
        }
        return ok().put("errors", errors).toResponse();
    }

    // ---- config and time ----

    static PassportServer.Response config(PassportServer.Request request) throws Exception {
        return PassportServer.Response.json(new JSONObject()
                .put("upward_sms_num", "1069000000")
                .put("email_verify_enable", true)
                .put("sapi_signature_enable", true)
                .put("otp_time_step", OTP_PERIOD)
                .put("face_login_enable", true)
                .toString());
    }

    /** HEAD (or GET) answer whose Date header is the server time. */
    static PassportServer.Response time(PassportServer.Request request) throws Exception {
        return ok().put("time", System.currentTimeMillis() / 1000L).toResponse();
    }

    // ---- app bind ----

    static PassportServer.Response bindCheck(PassportServer.Request request) throws Exception {
        String bduss = request.get("bduss");
        String otpSn = request.get("otpsn");
        if (empty(bduss) || empty(otpSn)) {
            return error(1, "参数错误");
        }
        if (deviceByOtpSn(otpSn) == null) {
            return error(2, "设备未注册");
        }
        Account account = account(bduss);
        if (otpSn.equals(account.boundOtpSn)) {
            return ok().toResponse();
        }
        if (accountsBoundTo(otpSn).size() >= MAX_ACCOUNTS_PER_DEVICE) {
            return error(ERRNO_DEVICE_FULL, "本设备绑定的帐号已达上限，是否解除当前帐号的绑定？");
        }
        if (needsVerification(account) || account.boundOtpSn != null) {
            String token = newToken();
            PAGE_TOKENS.put(token, new PageToken("verify", bduss, otpSn, null));
            return answer(ERRNO_VERIFY, "请先验证身份").put("url", PassportServer.baseUrl()
                    + "/sc/page/verify?token=" + token).toResponse();
        }
        return error(ERRNO_BIND_DIRECT, "帐号未绑定本设备");
    }

    static PassportServer.Response bind(PassportServer.Request request) throws Exception {
        String bduss = request.get("bduss");
        String otpSn = request.get("otpsn");
        if (empty(bduss) || empty(otpSn)) {
            return error(1, "参数错误");
        }
        if (deviceByOtpSn(otpSn) == null) {
            return error(2, "设备未注册");
        }
        Account account = account(bduss);
        if (refused(account)) {
            return error(3, "绑定失败，请稍后再试");
        }
        if (!otpSn.equals(account.boundOtpSn) && (needsVerification(account) || account.boundOtpSn != null)) {
            PageToken done = empty(request.get("authsid")) ? null : AUTH_SIDS.get(request.get("authsid"));
            if (done == null || !"verify".equals(done.kind) || !bduss.equals(done.bduss)) {
                return error(ERRNO_VERIFY, "请先验证身份");
            }
            AUTH_SIDS.remove(request.get("authsid"));
        }
        account.boundOtpSn = otpSn;
        return ok().toResponse();
    }

    static PassportServer.Response preOperate(PassportServer.Request request) throws Exception {
        String bduss = request.get("bduss");
        String otpSn = request.get("otpsn");
        if (empty(bduss)) {
            return error(1, "参数错误");
        }
        Account account = account(bduss);
        if (account.boundOtpSn == null || (otpSn != null && !otpSn.equals(account.boundOtpSn))) {
            return error(ERRNO_NOT_BOUND, "帐号未绑定本设备");
        }
        String action = empty(request.get("action")) ? "setpassword" : request.get("action");
        String token = newToken();
        PAGE_TOKENS.put(token, new PageToken("operate", bduss, account.boundOtpSn, action));
        return ok().put("url", PassportServer.baseUrl() + "/sc/page/operate?token=" + token).toResponse();
    }

    static PassportServer.Response bindPush(PassportServer.Request request) throws Exception {
        Map<String, String> ids = new LinkedHashMap<String, String>();
        for (String key : new String[] {"push_channel", "push_appid", "push_uid", "push_device", "deviceid"}) {
            if (!empty(request.get(key))) {
                ids.put(key, request.get(key));
            }
        }
        String bduss = request.get("bduss");
        Device device = deviceByOtpSn(request.get("otpsn"));
        if (empty(bduss) && device == null) {
            return error(1, "参数错误");
        }
        if (!empty(bduss)) {
            account(bduss).push.putAll(ids);
        }
        if (device != null) {
            device.push.putAll(ids);
        }
        return ok().toResponse();
    }

    // ---- emergency lock ----

    static PassportServer.Response lockUser(PassportServer.Request request) throws Exception {
        if (empty(request.get("bduss"))) {
            return error(1, "参数错误");
        }
        Account account = account(request.get("bduss"));
        long now = System.currentTimeMillis() / 1000L;
        account.locked = true;
        account.lockUntil = now + LOCK_DURATION;
        return ok().put("lock_timeout", String.valueOf(account.lockUntil)).put("lock_status", "1")
                .put("service_time", String.valueOf(now)).toResponse();
    }

    static PassportServer.Response unlockUser(PassportServer.Request request) throws Exception {
        if (empty(request.get("bduss"))) {
            return error(1, "参数错误");
        }
        Account account = account(request.get("bduss"));
        account.locked = false;
        account.lockUntil = 0;
        return ok().put("userid", account.profile.containsKey("uid") ? account.profile.get("uid") : "")
                .put("service_time", String.valueOf(System.currentTimeMillis() / 1000L))
                .put("unlock_status", "1").toResponse();
    }

    // ---- account security check ----

    /** Seconds after a password change during which it counts as recently changed. */
    public static final long PASSWORD_FRESH = 90L * 24 * 3600;

    private static final java.util.Set<String> RECYCLED_MOBILES = ConcurrentHashMap.newKeySet();

    /** This mobile number was given to a new owner: accounts still bound to it get "secondcard". */
    public static void recycledMobile(String mobile) {
        RECYCLED_MOBILES.add(mobile);
    }

    /**
     * Score and open items computed from what the account has set: each open item costs points
     * (nomobile 20, nopasswd 20 or notmodifiedpwd 5, nologinprotect 15, noidcert 10, nolivingcert
     * 10, secondcard 5). An account not bound to the device sent (otpsn) gets 63208.
     */
    static PassportServer.Response accountCheck(PassportServer.Request request) throws Exception {
        if (empty(request.get("bduss"))) {
            return error(1, "参数错误");
        }
        Account account = account(request.get("bduss"));
        String otpSn = request.get("otpsn");
        if (!empty(otpSn) && !otpSn.equals(account.boundOtpSn)) {
            return error(ERRNO_NOT_BOUND, "帐号未绑定本设备");
        }
        Map<String, String> profile = account.profile;
        String mobile = profile.get("mobile");
        String changed = profile.get("password_time");
        boolean fresh = changed != null && System.currentTimeMillis() / 1000L - Long.parseLong(changed) < PASSWORD_FRESH;
        Object[][] checks = {
            {"nomobile", mobile == null, 20},
            {"nopasswd", !profile.containsKey("password"), 20},
            {"notmodifiedpwd", profile.containsKey("password") && !fresh, 5},
            {"nologinprotect", !profile.containsKey("loginprotect"), 15},
            {"noidcert", !profile.containsKey("realname") || !profile.containsKey("idnum"), 10},
            {"nolivingcert", !profile.containsKey("livingcert"), 10},
            {"secondcard", mobile != null && RECYCLED_MOBILES.contains(mobile) && !mobile.equals(profile.get("secondcard")), 5}};
        int score = 100;
        org.json.JSONArray items = new org.json.JSONArray();
        for (Object[] check : checks) {
            if ((Boolean) check[1]) {
                items.put(check[0]);
                score -= (Integer) check[2];
            }
        }
        String masked = mobile == null ? "" : mobile.length() > 7
                ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile;
        String idNum = profile.get("idnum");
        return ok().put("score", score).put("securemobil", masked)
                .put("displayname", profile.containsKey("displayname") ? profile.get("displayname") : "")
                .put("idname", profile.containsKey("realname") ? profile.get("realname") : "")
                .put("idnum", idNum == null ? "" : idNum.length() > 4 ? "****" + idNum.substring(idNum.length() - 4) : idNum)
                .put("allSubtraction", items).toResponse();
    }

    // ---- authorizations asked for by a "PC side" ----

    /**
     * The PC side asks for an authorization: uid (or userid, the CRC32 of the uid), displayname
     * (default: the user name of the account signed in with that uid), client, province, city,
     * islocal (default 1). Answers the code and the QR text "crc32uid,code".
     */
    static PassportServer.Response pcAuthRequest(PassportServer.Request request) throws Exception {
        String userid = request.get("userid");
        if (empty(userid) && !empty(request.get("uid"))) {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(request.get("uid").getBytes(StandardCharsets.UTF_8));
            userid = String.valueOf(crc.getValue());
        }
        String displayName = value(request, "displayname", "");
        for (Account account : ACCOUNTS.values()) {
            if (displayName.isEmpty() && account.uid != null && account.username != null) {
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(account.uid.getBytes(StandardCharsets.UTF_8));
                displayName = String.valueOf(crc.getValue()).equals(userid) ? account.username : "";
            }
        }
        String code = newToken().substring(0, 16);
        AuthRequest auth = new AuthRequest(code, userid == null ? "" : userid, displayName, value(request, "client", "Windows 电脑"),
                value(request, "province", "北京"), value(request, "city", "北京"),
                !"0".equals(request.get("islocal")), System.currentTimeMillis() / 1000L);
        AUTH_REQUESTS.put(code, auth);
        latestAuth = auth;
        return ok().put("code", code).put("qrtext", auth.uid + "," + code).toResponse();
    }

    /** The PC side reads the outcome: status 0 pending, 2 permitted, 3 rejected; expired flag. */
    static PassportServer.Response pcAuthStatus(PassportServer.Request request) throws Exception {
        AuthRequest auth = AUTH_REQUESTS.get(String.valueOf(request.get("code")));
        if (auth == null) {
            return error(5, "请求不存在");
        }
        return ok().put("status", auth.status).put("expired", auth.expired()).toResponse();
    }

    public static AuthRequest authRequest(String code) {
        return code == null ? null : AUTH_REQUESTS.get(code);
    }

    /** The code the app sends as verifysid may be the bare code or the QR text "crc32uid,code". */
    private static AuthRequest findAuth(String verifySid) {
        if (empty(verifySid)) {
            return null;
        }
        String code = verifySid.contains(",") ? verifySid.substring(verifySid.lastIndexOf(',') + 1) : verifySid;
        return AUTH_REQUESTS.get(code);
    }

    /** Query and confirm answer errno 4 for a code unknown or already answered, 5 for one expired. */
    static PassportServer.Response authQuery(PassportServer.Request request) throws Exception {
        AuthRequest auth = findAuth(request.get("verifysid"));
        if (auth == null || auth.status != 0) {
            return error(4, "验证信息不存在");
        }
        if (auth.expired()) {
            return error(5, "验证信息已过期");
        }
        JSONObject local = new JSONObject().put("provice", auth.province).put("city", auth.city);
        JSONObject informal = new JSONObject().put("time", auth.time).put("displayname", auth.displayName)
                .put("brief", auth.client).put("local", local).put("islocal", auth.usualLocation ? 1 : 0);
        return ok().put("informal", informal).toResponse();
    }

    static PassportServer.Response authConfirm(PassportServer.Request request) throws Exception {
        AuthRequest auth = findAuth(request.get("verifysid"));
        if (auth == null || auth.status != 0) {
            return error(4, "验证信息不存在");
        }
        if (auth.expired()) {
            return error(5, "验证信息已过期");
        }
        String status = request.get("status");
        if (!"2".equals(status) && !"3".equals(status)) {
            return error(1, "参数错误");
        }
        if (!tokenMatches(request)) {
            return error(2, "动态密码错误");
        }
        auth.status = Integer.parseInt(status);
        return ok().toResponse();
    }

    /**
     * JSONP: the latest pending authorization as channel_v "token,nonce": its code and the CRC32 of
     * its account's uid, by which the app finds the bound account.
     */
    static PassportServer.Response channelUnicast(PassportServer.Request request) throws Exception {
        String callback = value(request, "callback", "p");
        AuthRequest auth = latestAuth;
        JSONObject json;
        if (auth == null || auth.status != 0 || auth.expired()) {
            json = new JSONObject().put("errno", 5).put("errmsg", "暂无授权请求");
        } else {
            json = new JSONObject().put("errno", 0).put("channel_v", auth.code + "," + auth.uid);
        }
        return new PassportServer.Response(200, "application/javascript; charset=utf-8",
                (callback + "(" + json + ")").getBytes(StandardCharsets.UTF_8));
    }

    // ---- pages ----

    static PassportServer.Response verifyPage(PassportServer.Request request) throws Exception {
        PageToken token = PAGE_TOKENS.get(String.valueOf(request.get("token")));
        if (token == null || !"verify".equals(token.kind)) {
            return PassportServer.Response.html(page("验证身份", "<p>链接已失效，请返回重试。</p>"));
        }
        return PassportServer.Response.html(page("验证身份",
                "<p>为了帐号安全，绑定本设备前请验证身份。</p>"
                        + "<form method=\"post\" action=\"/sc/page/verify/submit\">"
                        + "<input type=\"hidden\" name=\"token\" value=\"" + request.get("token") + "\">"
                        + "<p><input name=\"code\" placeholder=\"验证码\"></p>"
                        + "<p><button type=\"submit\">验证</button></p></form>"));
    }

    static PassportServer.Response verifySubmit(PassportServer.Request request) throws Exception {
        PageToken token = PAGE_TOKENS.remove(String.valueOf(request.get("token")));
        if (token == null || !"verify".equals(token.kind)) {
            return PassportServer.Response.html(page("验证身份", "<p>链接已失效，请返回重试。</p>"));
        }
        return success(token);
    }

    static PassportServer.Response operatePage(PassportServer.Request request) throws Exception {
        return operatePage(request, "");
    }

    /** The operate page of the request's token, with a message above its form. */
    private static PassportServer.Response operatePage(PassportServer.Request request, String message) throws Exception {
        PageToken token = PAGE_TOKENS.get(String.valueOf(request.get("token")));
        if (token == null || !"operate".equals(token.kind)) {
            return PassportServer.Response.html(page("操作", "<p>链接已失效，请返回重试。</p>"));
        }
        String title = ACTION_TITLES.containsKey(token.action) ? ACTION_TITLES.get(token.action) : token.action;
        StringBuilder form = new StringBuilder("<p>" + message + "</p><form method=\"post\" action=\"/sc/page/operate/submit\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + request.get("token") + "\">");
        for (String field : fieldsOf(token.action)) {
            form.append("<p><input name=\"").append(field).append("\" placeholder=\"").append(field).append("\"");
            if ("loginprotect".equals(field)) {
                // the page tells the app through its JS bridge (prompt) that the protection changed
                form.append(bridge("{\"action\":{\"name\":\"sc_action_login_protect\",\"params\":{\"loginprotect\":1}}}",
                        "onchange"));
            }
            form.append("></p>");
        }
        form.append("<p><button type=\"submit\">确定</button></p></form>");
        return PassportServer.Response.html(page(title, form.toString()));
    }

    /**
     * Applies the operation to the account with the values submitted, then finishes like every page;
     * a field left empty shows the page again (the login-protection page's switch turns it on).
     */
    static PassportServer.Response operateSubmit(PassportServer.Request request) throws Exception {
        PageToken token = PAGE_TOKENS.get(String.valueOf(request.get("token")));
        if (token == null || !"operate".equals(token.kind)) {
            return PassportServer.Response.html(page("操作", "<p>链接已失效，请返回重试。</p>"));
        }
        Account account = account(token.bduss);
        String action = token.action;
        for (String field : fieldsOf(action)) {
            if (empty(request.get(field)) && !"accountprotect".equals(action)) {
                return operatePage(request, "请填写所有项");
            }
        }
        PAGE_TOKENS.remove(String.valueOf(request.get("token")));
        for (String field : fieldsOf(action)) {
            String value = request.get(field);
            if (action.startsWith("unbind")) {
                account.profile.remove(field);
            } else {
                account.profile.put(field, empty(value) ? "1" : value);
            }
        }
        if ("setpassword".equals(action)) {
            account.profile.put("password_time", String.valueOf(System.currentTimeMillis() / 1000L));
        } else if ("certificate".equals(action)) {
            account.profile.put("livingcert", "1");
        } else if ("fixsecondcard".equals(action) && account.profile.containsKey("mobile")) {
            account.profile.put("secondcard", account.profile.get("mobile"));
        }
        synchronized (account.operations) {
            account.operations.add(action);
        }
        return success(token);
    }

    static PassportServer.Response viewSuccess(PassportServer.Request request) throws Exception {
        return PassportServer.Response.html(page("完成", "<p>操作成功</p>"));
    }

    /** Redirects to /v3/appviewsuccess with a fresh authsid recording what the page completed. */
    private static PassportServer.Response success(PageToken token) {
        String authSid = newToken();
        AUTH_SIDS.put(authSid, token);
        return successRedirect(authSid);
    }

    /** Redirects to /v3/appviewsuccess with the given authsid, as every page ends. */
    static PassportServer.Response successRedirect(String authSid) {
        String location = PassportServer.baseUrl() + "/v3/appviewsuccess?authsid=" + authSid;
        PassportServer.Response response = new PassportServer.Response(302, "text/html; charset=utf-8",
                page("完成", "<p><a href=\"" + location + "\">继续</a></p>").getBytes(StandardCharsets.UTF_8));
        response.headers.put("Location", location);
        return response;
    }

    private static String[] fieldsOf(String action) {
        if (action.endsWith("mobile")) {
            return new String[] {"mobile"};
        } else if (action.endsWith("email")) {
            return new String[] {"email"};
        } else if ("certificate".equals(action)) {
            return new String[] {"realname", "idnum"};
        } else if ("accountprotect".equals(action)) {
            return new String[] {"loginprotect"};
        } else if ("fixsecondcard".equals(action)) {
            return new String[0];
        }
        return new String[] {"password"};
    }

    /** An element attribute that sends the bridge command (JSON, in data-bridge) through prompt(). */
    private static String bridge(String command, String event) {
        return " data-bridge='" + command + "' " + event + "=\"prompt(this.dataset.bridge);return false;\"";
    }

    private static void plainPage(String path, final String title, final String text) {
        PassportServer.route(path, new PassportServer.Endpoint() {
            @Override
            public PassportServer.Response handle(PassportServer.Request request) {
                return PassportServer.Response.html(page(title, "<p>" + text + "</p>"));
            }
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    // ---- seeds and ids ----

    private static void issueSeed(Device device) throws Exception {
        byte[] secret = new byte[20];
        RANDOM.nextBytes(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : secret) {
            hex.append(String.format("%02x", b & 0xff));
        }
        String plain = "botp|1.0|" + device.otpSn + "|" + hex + "|Totp|d6|20130101|" + OTP_PERIOD;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seedKey(), "AES"), new IvParameterSpec(SEED_IV));
        device.secretHex = hex.toString();
        device.seed = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static final byte[] SEED_IV = new byte[] {(byte) 0x3A, (byte) 0xF7, (byte) 0x3F, (byte) 0x4B,
            (byte) 0xFF, (byte) 0x4C, (byte) 0xC3, (byte) 0xC0, (byte) 0xB4, (byte) 0x8B, (byte) 0x51,
            (byte) 0x29, (byte) 0x5F, (byte) 0x4E, (byte) 0x8D, (byte) 0x44};

    private static byte[] seedKey() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("m;xOG24Gis3eaX(Jl2a#".getBytes(StandardCharsets.UTF_8));
        return MessageDigest.getInstance("SHA-256").digest(md5);
    }

    /** The 6-digit code the device with this otpsn shows at the given time (seconds). */
    public static String expectedCode(String otpSn, long timeSeconds) throws Exception {
        Device device = deviceByOtpSn(otpSn);
        if (device == null) {
            return null;
        }
        byte[] key = new byte[device.secretHex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(device.secretHex.substring(2 * i, 2 * i + 2), 16);
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(timeSeconds / OTP_PERIOD).array());
        int offset = hash[hash.length - 1] & 0xF;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%06d", binary % 1000000);
    }

    /**
     * Whether the client info posted as passcode (JSON, or Base64 of it) holds the token its device
     * (otpsn) shows at the server's time, in the current step or one on either side.
     */
    private static boolean tokenMatches(PassportServer.Request request) {
        try {
            String info = request.get("passcode");
            JSONObject json = new JSONObject(info.startsWith("{") ? info
                    : new String(Base64.getDecoder().decode(info), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis() / 1000L;
            for (long step = -1; step <= 1; step++) {
                if (json.getString("passcode").equals(expectedCode(json.getString("otpsn"), now + step * OTP_PERIOD))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // none posted, or not client info: no token
        }
        return false;
    }

    private static String newOtpSn() {
        String otpSn;
        do {
            otpSn = String.valueOf(1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
        } while (DEVICES_BY_OTPSN.containsKey(otpSn));
        return otpSn;
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }

    // ---- answers ----

    private static String value(PassportServer.Request request, String name, String fallback) {
        String value = request.get(name);
        return empty(value) ? fallback : value;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Answer ok() {
        return answer(0, "");
    }

    private static Answer answer(int errno, String errmsg) {
        return new Answer(errno, errmsg);
    }

    private static PassportServer.Response error(int errno, String errmsg) throws Exception {
        return answer(errno, errmsg).toResponse();
    }

    /** A JSON answer with an integer errno and its errmsg. */
    private static final class Answer {
        final JSONObject json = new JSONObject();

        Answer(int errno, String errmsg) {
            try {
                json.put("errno", errno);
                json.put("errmsg", errmsg);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        Answer put(String key, Object value) throws Exception {
            json.put(key, value);
            return this;
        }

        PassportServer.Response toResponse() {
            return PassportServer.Response.json(json.toString());
        }
    }
}
