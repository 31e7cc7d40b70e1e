/*
 * Stand-in passport server, voiceprint part: /v3/security/voiceprint/{getregcode,getverifycode,
 * verifyvoicemd5} and /v3/security/sapi/{voiceauthreg,voiceauthgetstatus}. State per account (by
 * bduss) lives in memory.
 *
 * Rules: getregcode hands out three 6-digit codes; voiceauthreg needs the third of them and a
 * voiceprint digest, and keeps the digest. getverifycode hands out one code to a registered
 * account; verifyvoicemd5 compares the digest with the kept one: a match answers a verifytoken,
 * a mismatch errno 7; MAX_FAILURES mismatches in a row freeze the voiceprint for FREEZE_SECONDS
 * (errno 4 with freeze_threshold_time and freeze_time, also for the code requests while frozen).
 * voiceauthgetstatus reports voice_status 0 (none), 1 (registered) or 2 (frozen), available 1 when
 * the voiceprint can be used, pending 0, and freeze_time (seconds left).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VoiceEndpoints {

    public static final int MAX_FAILURES = 3;
    public static final int FREEZE_SECONDS = 600;

    private static final class Account {
        String[] regCodes;
        String verifyCode;
        String voiceprint;
        int failures;
        long frozenUntil;
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private VoiceEndpoints() {
    }

    public static void register() {
        PassportServer.route("/v3/security/voiceprint/getregcode", VoiceEndpoints::getRegCode);
        PassportServer.route("/v3/security/voiceprint/getverifycode", VoiceEndpoints::getVerifyCode);
        PassportServer.route("/v3/security/voiceprint/verifyvoicemd5", VoiceEndpoints::verifyVoiceMd5);
        PassportServer.route("/v3/security/sapi/voiceauthreg", VoiceEndpoints::voiceAuthReg);
        PassportServer.route("/v3/security/sapi/voiceauthgetstatus", VoiceEndpoints::voiceAuthGetStatus);
    }

    private static JSONObject answer(int errno, String errmsg) throws Exception {
        JSONObject json = new JSONObject();
        json.put("errno", errno);
        if (errmsg != null) {
            json.put("errmsg", errmsg);
        }
        return json;
    }

    private static PassportServer.Response send(JSONObject json) {
        return PassportServer.Response.json(json.toString());
    }

    private static Account account(PassportServer.Request request) {
        String bduss = request.get("bduss");
        if (bduss == null || bduss.isEmpty()) {
            return null;
        }
        Account account = ACCOUNTS.get(bduss);
        if (account == null) {
            account = new Account();
            ACCOUNTS.put(bduss, account);
        }
        return account;
    }

    private static long frozenSecondsLeft(Account account) {
        long left = (account.frozenUntil - System.currentTimeMillis() + 999) / 1000;
        return Math.max(0, left);
    }

    private static JSONObject frozen(Account account) throws Exception {
        JSONObject json = answer(4, "声纹已冻结");
        json.put("freeze_threshold_time", FREEZE_SECONDS);
        json.put("freeze_time", frozenSecondsLeft(account));
        return json;
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static synchronized PassportServer.Response getRegCode(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return send(answer(-1, "bduss missing"));
        }
        if (frozenSecondsLeft(account) > 0) {
            return send(frozen(account));
        }
        account.regCodes = new String[] {code(), code(), code()};
        JSONObject json = answer(0, null);
        json.put("arrcode", new JSONArray(account.regCodes));
        return send(json);
    }

    static synchronized PassportServer.Response getVerifyCode(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return send(answer(-1, "bduss missing"));
        }
        if (frozenSecondsLeft(account) > 0) {
            return send(frozen(account));
        }
        if (account.voiceprint == null) {
            return send(answer(8, "未录入声纹"));
        }
        account.verifyCode = code();
        JSONObject json = answer(0, null);
        json.put("verifycode", account.verifyCode);
        return send(json);
    }

    static synchronized PassportServer.Response voiceAuthReg(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return send(answer(-1, "bduss missing"));
        }
        String registerCode = request.get("register_code");
        if (account.regCodes == null || !account.regCodes[2].equals(registerCode)) {
            return send(answer(5, "录入码无效"));
        }
        String voiceprint = request.get("voiceprint_md5");
        if (voiceprint == null || voiceprint.isEmpty()) {
            return send(answer(6, "没有声纹数据"));
        }
        account.regCodes = null;
        account.voiceprint = voiceprint;
        account.failures = 0;
        account.frozenUntil = 0;
        return send(answer(0, null));
    }

    static synchronized PassportServer.Response verifyVoiceMd5(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return send(answer(-1, "bduss missing"));
        }
        if (frozenSecondsLeft(account) > 0) {
            return send(frozen(account));
        }
        if (account.voiceprint == null) {
            return send(answer(8, "未录入声纹"));
        }
        if (account.verifyCode == null) {
            return send(answer(5, "验证码无效"));
        }
        account.verifyCode = null;
        if (account.voiceprint.equals(request.get("voicemd5"))) {
            account.failures = 0;
            JSONObject json = answer(0, null);
            json.put("verifytoken", UUID.randomUUID().toString().replace("-", ""));
            return send(json);
        }
        account.failures++;
        if (account.failures >= MAX_FAILURES) {
            account.failures = 0;
            account.frozenUntil = System.currentTimeMillis() + FREEZE_SECONDS * 1000L;
            return send(frozen(account));
        }
        return send(answer(7, "声纹不匹配，请再试一次"));
    }

    static synchronized PassportServer.Response voiceAuthGetStatus(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return send(answer(-1, "bduss missing"));
        }
        long frozenLeft = frozenSecondsLeft(account);
        JSONObject json = answer(0, null);
        json.put("voice_status", frozenLeft > 0 ? 2 : account.voiceprint != null ? 1 : 0);
        json.put("available", frozenLeft == 0 && account.voiceprint != null ? 1 : 0);
        json.put("pending", 0);
        json.put("freeze_time", frozenLeft);
        return send(json);
    }
}
