/*
 * Stand-in passport server, handwritten-signature part: /v3/finance/sapi/signature{query,reg,
 * predict,auth,clean}, plus the sign-in service's auth widget (/passport/authwidget): a page for an
 * authtoken that asks for the account's password (the sign-in rule: not empty) and, once submitted,
 * goes to /v3/appviewsuccess with an authsid. State per account (by bduss) lives in memory.
 *
 * Rules: the environment check (signaturereg without points) answers 40, or 12 with an authtoken
 * when the account already holds a signature and the request brings no authsid for it (replacing a
 * signature needs the user to sign in again). Each sample is counted; enoughFeature turns 1 at
 * ENOUGH_SAMPLES and the samples become the registered signature. Predict resamples the submitted
 * path into PATH_POINTS points scaled to a unit box and compares it with each registered sample:
 * same stroke count and a mean distance under MATCH_DISTANCE pass; anything else is errno 9 with an
 * authtoken and a signid, for which signatureauth answers 0 once the auth widget has issued an
 * authsid for that token.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SignatureEndpoints {

    public static final int ENOUGH_SAMPLES = 3;
    static final int PATH_POINTS = 32;
    static final double MATCH_DISTANCE = 0.12;

    private static final class Account {
        final List<Sample> registered = new ArrayList<Sample>();
        final List<Sample> pending = new ArrayList<Sample>();
    }

    private static final class Sample {
        final int strokes;
        final double[][] path;

        Sample(int strokes, double[][] path) {
            this.strokes = strokes;
            this.path = path;
        }
    }

    /** An authtoken the server handed out: whose, and for which rejected signature (or -1). */
    private static final class Token {
        final String bduss;
        final int signid;
        String authsid;

        Token(String bduss, int signid) {
            this.bduss = bduss;
            this.signid = signid;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final Map<String, Token> TOKENS = new HashMap<String, Token>();
    private static int nextSignId = 1;

    private SignatureEndpoints() {
    }

    public static void register() {
        PassportServer.route("/v3/finance/sapi/signaturequery", SignatureEndpoints::query);
        PassportServer.route("/v3/finance/sapi/signaturereg", SignatureEndpoints::reg);
        PassportServer.route("/v3/finance/sapi/signaturepredict", SignatureEndpoints::predict);
        PassportServer.route("/v3/finance/sapi/signatureauth", SignatureEndpoints::auth);
        PassportServer.route("/v3/finance/sapi/signatureclean", SignatureEndpoints::clean);
        PassportServer.route("/passport/authwidget", SignatureEndpoints::authWidget);
        PassportServer.route("/passport/authwidget/submit", SignatureEndpoints::authWidgetSubmit);
    }

    private static PassportServer.Response answer(int errno, String errmsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", errno);
            if (errmsg != null) {
                json.put("errmsg", errmsg);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return PassportServer.Response.json(json.toString());
    }

    private static PassportServer.Response answer(JSONObject json) {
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

    private static boolean hasAuthsid(PassportServer.Request request) {
        String authsid = request.get("authsid");
        if (authsid == null || authsid.isEmpty()) {
            return false;
        }
        for (Token token : TOKENS.values()) {
            if (authsid.equals(token.authsid) && token.bduss.equals(request.get("bduss"))) {
                return true;
            }
        }
        return false;
    }

    private static String issueToken(String bduss, int signid) {
        String authtoken = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(authtoken, new Token(bduss, signid));
        return authtoken;
    }

    static synchronized PassportServer.Response query(PassportServer.Request request) {
        Account account = account(request);
        if (account == null) {
            return answer(-1, "bduss missing");
        }
        return account.registered.isEmpty() ? answer(8, "未录入签名") : answer(0, null);
    }

    static synchronized PassportServer.Response reg(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return answer(-1, "bduss missing");
        }
        if (!account.registered.isEmpty() && !hasAuthsid(request)) {
            JSONObject json = new JSONObject();
            json.put("errno", 12);
            json.put("errmsg", "请先认证");
            json.put("authtoken", issueToken(request.get("bduss"), -1));
            return answer(json);
        }
        String points = request.get("points");
        if (points == null) {
            account.pending.clear();
            return answer(40, null);
        }
        Sample sample = parse(points);
        if (sample == null) {
            return answer(3, "签名数据无效");
        }
        account.pending.add(sample);
        JSONObject json = new JSONObject();
        json.put("errno", 0);
        json.put("signCount", account.pending.size());
        if (account.pending.size() >= ENOUGH_SAMPLES) {
            account.registered.clear();
            account.registered.addAll(account.pending);
            account.pending.clear();
            json.put("enoughFeature", 1);
        } else {
            json.put("enoughFeature", 0);
        }
        return answer(json);
    }

    static synchronized PassportServer.Response predict(PassportServer.Request request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return answer(-1, "bduss missing");
        }
        if (account.registered.isEmpty()) {
            return answer(8, "未录入签名");
        }
        Sample sample = parse(request.get("points"));
        if (sample != null) {
            for (Sample known : account.registered) {
                if (known.strokes == sample.strokes && distance(known.path, sample.path) < MATCH_DISTANCE) {
                    return answer(0, null);
                }
            }
        }
        int signid = nextSignId++;
        JSONObject json = new JSONObject();
        json.put("errno", 9);
        json.put("errmsg", "签名与录入的不一致");
        json.put("signid", signid);
        json.put("authtoken", issueToken(request.get("bduss"), signid));
        return answer(json);
    }

    static synchronized PassportServer.Response auth(PassportServer.Request request) {
        String authsid = request.get("authsid");
        String signid = request.get("signid");
        for (Token token : TOKENS.values()) {
            if (authsid != null && authsid.equals(token.authsid) && token.bduss.equals(request.get("bduss"))
                    && String.valueOf(token.signid).equals(signid)) {
                token.authsid = null;
                return answer(0, null);
            }
        }
        return answer(12, "请先认证");
    }

    static synchronized PassportServer.Response clean(PassportServer.Request request) {
        Account account = account(request);
        if (account == null) {
            return answer(-1, "bduss missing");
        }
        account.registered.clear();
        account.pending.clear();
        return answer(0, null);
    }

    static synchronized PassportServer.Response authWidget(PassportServer.Request request) {
        return authWidgetPage(request.get("authtoken"), "");
    }

    /** A password leads to the success address with a new authsid; an empty one shows the page again. */
    static synchronized PassportServer.Response authWidgetSubmit(PassportServer.Request request) {
        Token token = TOKENS.get(request.get("authtoken"));
        String password = request.get("password");
        if (token == null || password == null || password.isEmpty()) {
            return authWidgetPage(request.get("authtoken"), "<p>请输入密码</p>");
        }
        token.authsid = UUID.randomUUID().toString().replace("-", "");
        return AppEndpoints.successRedirect(token.authsid);
    }

    private static PassportServer.Response authWidgetPage(String authtoken, String message) {
        if (!TOKENS.containsKey(authtoken)) {
            return PassportServer.Response.html(AppEndpoints.page("登录验证", "<p>链接已失效，请返回重试。</p>"));
        }
        return PassportServer.Response.html(AppEndpoints.page("登录验证", message
                + "<form method=\"post\" action=\"/passport/authwidget/submit\">"
                + "<input type=\"hidden\" name=\"authtoken\" value=\"" + authtoken + "\">"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"密码\"></p>"
                + "<p><button type=\"submit\">确定</button></p></form>"));
    }

    /** The points as strokes (a stroke starts at sp 0), resampled over the whole path. */
    static Sample parse(String points) {
        if (points == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(points);
            List<double[]> xy = new ArrayList<double[]>();
            int strokes = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                if (p.getInt("sp") == 0) {
                    strokes++;
                }
                xy.add(new double[] {p.getDouble("sx"), p.getDouble("sy")});
            }
            if (xy.size() < 2 || strokes == 0) {
                return null;
            }
            return new Sample(strokes, resample(xy));
        } catch (Exception e) {
            return null;
        }
    }

    private static double[][] resample(List<double[]> xy) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] p : xy) {
            minX = Math.min(minX, p[0]);
            minY = Math.min(minY, p[1]);
            maxX = Math.max(maxX, p[0]);
            maxY = Math.max(maxY, p[1]);
        }
        double scale = Math.max(Math.max(maxX - minX, maxY - minY), 1e-6);
        double[] along = new double[xy.size()];
        for (int i = 1; i < xy.size(); i++) {
            along[i] = along[i - 1] + Math.hypot(xy.get(i)[0] - xy.get(i - 1)[0], xy.get(i)[1] - xy.get(i - 1)[1]);
        }
        double total = along[along.length - 1];
        double[][] out = new double[PATH_POINTS][2];
        int seg = 1;
        for (int k = 0; k < PATH_POINTS; k++) {
            double target = total * k / (PATH_POINTS - 1);
            while (seg < along.length - 1 && along[seg] < target) {
                seg++;
            }
            double span = along[seg] - along[seg - 1];
            double t = span <= 0 ? 0 : (target - along[seg - 1]) / span;
            t = Math.max(0, Math.min(1, t));
            double[] a = xy.get(seg - 1);
            double[] b = xy.get(seg);
            out[k][0] = (a[0] + (b[0] - a[0]) * t - minX) / scale;
            out[k][1] = (a[1] + (b[1] - a[1]) * t - minY) / scale;
        }
        return out;
    }

    private static double distance(double[][] a, double[][] b) {
        double sum = 0;
        for (int k = 0; k < PATH_POINTS; k++) {
            sum += Math.hypot(a[k][0] - b[k][0], a[k][1] - b[k][1]);
        }
        return sum / PATH_POINTS;
    }
}
