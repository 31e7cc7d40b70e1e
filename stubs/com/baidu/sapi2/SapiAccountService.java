/* Stand-in for the sign-in SDK's account service (what getAccountService() returns): user info,
 * web cookies, portrait, and the face-login switch, answered by the stand-in passport server (an
 * unknown or ended bduss is "expired"; no answer is a network failure). Callbacks run on the main
 * thread: onStart, then success / failure / expired, then onFinish. */
package com.baidu.sapi2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.FaceLoginStatusResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public call reports onStart on the calling thread before anything is sent. It then posts a
 * form through request, and on the main thread fill turns the JSON answer into a result before one
 * callback is chosen, followed by onFinish. When no server address is set, request answers null,
 * which fill maps to errno -202, and a missing errno becomes -1. getUserInfo and setPortrait send
 * errno 400021 to onBdussExpired, while the two face-login calls send it, like any other nonzero
 * errno, to onFailure. webLogin sends no request: it sets BDUSS, plus the PTOKEN of the last login
 * account whose bduss matches, as cookies for cookieUrl.
 */
public final class SapiAccountService {

    /** errno of an unknown or expired bduss. */
    static final int ERRNO_BDUSS_EXPIRED = 400021;
    static final int ERRNO_NETWORK = -202;
    static final String MSG_NETWORK = "网络连接失败，请稍后再试";

    SapiAccountService() {
    }

    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        callback.onStart();
        request("/sapi/getuserinfo", fields("bduss", bduss), new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                GetUserInfoResult result = new GetUserInfoResult();
                fill(result, json);
                if (result.getResultCode() == 0) {
                    result.uid = json.optString("uid", null);
                    result.portraitHttps = json.optString("portrait", null);
                    result.secureMobile = json.optString("secure_mobile", null);
                    result.secureEmail = json.optString("secure_email", null);
                    result.havePwd = json.optBoolean("have_pwd", false);
                    callback.onSuccess(result);
                } else if (result.getResultCode() == ERRNO_BDUSS_EXPIRED) {
                    callback.onBdussExpired(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            }
        });
    }

    /** Puts the account's login into the web cookies (BDUSS, and PTOKEN of the matching account). */
    public void webLogin(Context context, String bduss) {
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String ptoken = null;
        for (SapiAccount account : SapiAccountManager.getInstance().getLoginAccounts()) {
            if (bduss.equals(account.bduss)) {
                ptoken = account.getPtoken();
            }
        }
        try {
            CookieManager cookies = CookieManager.getInstance();
            cookies.setCookie(SapiServer.cookieUrl(), "BDUSS=" + bduss + "; path=/");
            if (ptoken != null) {
                cookies.setCookie(SapiServer.cookieUrl(), "PTOKEN=" + ptoken + "; path=/");
            }
        } catch (Throwable t) {
            com.baidu.sapi2.utils.Log.e(t);
        }
    }

    /** Uploads the picture (sent as Base64 text); the server then serves it at the portrait URL. */
    public void setPortrait(final SetPortraitCallback callback, String bduss, byte[] image, String imageType) {
        callback.onStart();
        Map<String, String> fields = fields("bduss", bduss);
        fields.put("portrait", image == null ? "" : Base64.encodeToString(image, Base64.NO_WRAP));
        fields.put("type", imageType);
        request("/sapi/setportrait", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                SetPortraitResult result = new SetPortraitResult();
                fill(result, json);
                if (result.getResultCode() == 0) {
                    callback.onSuccess(result);
                } else if (result.getResultCode() == ERRNO_BDUSS_EXPIRED) {
                    callback.onBdussExpired(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            }
        });
    }

    public void checkFaceLoginStatus(final SapiCallback<FaceLoginStatusResult> callback, String bduss) {
        callback.onStart();
        request("/sapi/face/status", fields("bduss", bduss), new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                FaceLoginStatusResult result = new FaceLoginStatusResult();
                fill(result, json);
                if (result.getResultCode() == 0) {
                    result.faceLoginSwitch = json.optBoolean("face_login_switch", false);
                    result.status = json.optInt("status", 2);
                    result.authsid = json.optString("authsid", null);
                    result.livingUname = json.optString("living_uname", null);
                    result.authWidgetURL = json.optString("auth_widget_url", null);
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            }
        });
    }

    public void faceLoginSwitch(final SapiCallback<SapiResult> callback, String bduss, boolean open, String callBackKey) {
        callback.onStart();
        Map<String, String> fields = fields("bduss", bduss);
        fields.put("switch", open ? "1" : "0");
        fields.put("callbackkey", callBackKey);
        request("/sapi/face/switch", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                SapiResult result = new SapiResult();
                fill(result, json);
                if (result.getResultCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
                callback.onFinish();
            }
        });
    }

    static Map<String, String> fields(String name, String value) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put(name, value);
        return fields;
    }

    /** Posts to the server; without one configured the answer is null (a network failure). */
    static void request(String path, Map<String, String> fields, final SapiServer.Answer answer) {
        if (SapiServer.isConfigured()) {
            SapiServer.postAsync(path, fields, answer);
        } else {
            SapiServer.onMain(new Runnable() {
                @Override
                public void run() {
                    answer.onAnswer(null);
                }
            });
        }
    }

    /** Copies errno/errmsg into the result; a missing answer is a network failure. */
    static void fill(SapiResult result, JSONObject json) {
        if (json == null) {
            result.setResultCode(ERRNO_NETWORK);
            result.setResultMsg(MSG_NETWORK);
        } else {
            result.setResultCode(json.optInt("errno", -1));
            result.setResultMsg(json.optString("errmsg", result.getResultCode() == 0 ? "成功" : "请求失败"));
        }
    }
}
