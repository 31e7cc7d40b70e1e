/* Stand-in for the sign-in SDK's entry point. startLogin opens the stand-in's small login screen
 * (user name and password, com.baidu.passport.sapi.activity.LoginActivity); OK makes a session
 * account (uid derived from the name, fresh bduss/ptoken/stoken), registers it with the stand-in
 * passport server when one is configured (a user it knows gets back the tokens it holds; an
 * unreachable server fails the login), and reports success; back or an empty field reports
 * failure. Face capture is a device, so face registration and verification ask the server for the
 * callback key straight away; QR login completes the other side's login on the server. */
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.passport.sapi.activity.LoginActivity;
import com.baidu.sapi2.callback.ActivityResultCallback;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.callback.QrLoginCallback;
import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.QrLoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

public final class PassportSDK {

    private static final int RESULT_CODE_CANCEL = -301;
    private static final int RESULT_CODE_EMPTY_FIELD = -101;

    private static final PassportSDK INSTANCE = new PassportSDK();
    private static final SecureRandom RANDOM = new SecureRandom();

    private WebAuthListener webAuthListener;
    private WebLoginDTO webLoginDTO;
    private ImageCropCallback imageCropCallback;
    private ActivityResultCallback activityResultCallback;
    /** The login screen whose login succeeded (it may stay open for the host to close). */
    private Activity succeededActivity;

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void setImageCropCallback(ImageCropCallback callback) {
        this.imageCropCallback = callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        this.activityResultCallback = callback;
    }

    public void startLogin(WebAuthListener listener, WebLoginDTO dto) {
        this.webAuthListener = listener;
        this.webLoginDTO = dto;
        Context context = SapiAccountManager.getInstance().getConfignation().context;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Drops the login listener; the login screen, if still open, belongs to the caller. */
    public void release() {
        webAuthListener = null;
        webLoginDTO = null;
        succeededActivity = null;
    }

    /** The login screen's OK. */
    public void submitLogin(final Activity loginActivity, String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            loginFailed(loginActivity, RESULT_CODE_EMPTY_FIELD, "请输入用户名和密码");
            return;
        }
        final SapiAccount account = newSession(username.trim());
        if (!SapiServer.isConfigured()) {
            loginSucceeded(loginActivity, account);
            return;
        }
        Map<String, String> fields = SapiAccountService.fields("username", account.username);
        fields.put("password", password);
        fields.put("uid", account.uid);
        fields.put("displayname", account.displayname);
        fields.put("bduss", account.bduss);
        fields.put("ptoken", account.getPtoken());
        fields.put("stoken", account.stoken);
        SapiServer.postAsync("/sapi/login", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (loginActivity.isFinishing()) {
                    return; // cancelled while the server was asked
                }
                SapiResult result = new SapiResult();
                SapiAccountService.fill(result, json);
                if (result.getResultCode() == 0) {
                    // the server keeps one set of tokens per user: a returning user gets them back
                    account.bduss = json.optString("bduss", account.bduss);
                    account.setPtoken(json.optString("ptoken", account.getPtoken()));
                    account.stoken = json.optString("stoken", account.stoken);
                    account.displayname = json.optString("displayname", account.displayname);
                    loginSucceeded(loginActivity, account);
                } else {
                    loginFailed(loginActivity, result.getResultCode(), result.getResultMsg());
                }
            }
        });
    }

    /** The login screen's back. */
    public void cancelLogin(Activity loginActivity) {
        if (loginActivity == succeededActivity) {
            loginActivity.finish();
            return;
        }
        loginFailed(loginActivity, RESULT_CODE_CANCEL, "您已取消登录");
    }

    /** Results the login screen receives go to the host's callback. */
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginSucceeded(Activity loginActivity, SapiAccount account) {
        SapiAccountManager.getInstance().validate(account);
        SapiContext.getInstance().loadConfig();
        succeededActivity = loginActivity;
        WebAuthListener listener = webAuthListener;
        boolean finish = webLoginDTO == null || webLoginDTO.finishActivityAfterSuc;
        if (listener != null) {
            listener.beforeSuccess(account);
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(0);
            result.setResultMsg("登录成功");
            result.activity = loginActivity;
            listener.onSuccess(result);
        }
        if (finish) {
            loginActivity.finish();
        }
    }

    private void loginFailed(Activity loginActivity, int code, String msg) {
        WebAuthListener listener = webAuthListener;
        webAuthListener = null;
        loginActivity.finish();
        if (listener != null) {
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(code);
            result.setResultMsg(msg);
            result.activity = loginActivity;
            listener.onFailure(result);
        }
    }

    /** A new session for the name: the uid is derived from the name, the tokens are fresh. */
    static SapiAccount newSession(String username) {
        SapiAccount account = new SapiAccount();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(username.getBytes(StandardCharsets.UTF_8));
            long n = 0;
            for (int i = 0; i < 8; i++) {
                n = (n << 8) | (md5[i] & 0xff);
            }
            account.uid = String.valueOf((n & Long.MAX_VALUE) % 9000000000L + 1000000000L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        account.username = username;
        account.displayname = username;
        account.bduss = randomHex(48);
        account.setPtoken(randomHex(32));
        account.stoken = randomHex(32);
        return account;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    public void registerUserFaceID(final RegisterUserFaceIDCallback callback, FaceIDRegDTO dto) {
        Map<String, String> fields = SapiAccountService.fields("bduss", sessionBduss());
        fields.put("authsid", dto.authsid);
        fields.put("living_uname", dto.livingUname);
        fields.put("business", dto.businessSence);
        SapiAccountService.request("/sapi/face/register", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                UnRealNameFaceIDResult result = new UnRealNameFaceIDResult();
                SapiAccountService.fill(result, json);
                if (result.getResultCode() == 0) {
                    result.callBackKey = json.optString("callbackkey", null);
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    public void verifyUserFaceId(final VerifyUserFaceIDCallback callback, FaceIDVerifyDTO dto) {
        Map<String, String> fields = SapiAccountService.fields("bduss", dto.bduss);
        fields.put("living_uname", dto.livingUname);
        fields.put("business", dto.businessSence);
        SapiAccountService.request("/sapi/face/verify", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                UnRealNameFaceIDResult result = new UnRealNameFaceIDResult();
                SapiAccountService.fill(result, json);
                if (result.getResultCode() == 0) {
                    result.callBackKey = json.optString("callbackkey", null);
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /** Completes, for the session account, the other side's login that the QR code stands for. */
    public void loadQrLogin(final QrLoginCallback callback, String qrCode) {
        Map<String, String> fields = SapiAccountService.fields("bduss", sessionBduss());
        fields.put("qrcode", qrCode);
        SapiAccountService.request("/sapi/qrlogin", fields, new SapiServer.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                QrLoginResult result = new QrLoginResult();
                SapiAccountService.fill(result, json);
                result.loginStatusChange = result.getResultCode() == 0;
                callback.onFinish(result);
            }
        });
    }

    private static String sessionBduss() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session == null ? null : session.bduss;
    }
}
