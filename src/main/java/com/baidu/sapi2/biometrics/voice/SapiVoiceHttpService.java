/*
 * Sends the voiceprint requests (verify code, registration codes, registration, status check and
 * voice MD5 comparison) as signed form POSTs and turns each JSON reply into a result object handed
 * to a caller callback. Each request method reads the configuration from SapiVoiceManager, fills a
 * parameter map, adds a sig that calculateSig computes over all other parameters plus the app sign
 * key, and posts it with a new AsyncHttpClient. Each response handler maps transport failures to
 * -203, -201 or -202. On a reply it copies errno and errmsg into the result and calls the caller's
 * onSuccess only when errno is 0 and every field it reads parses. One instance is shared through
 * getInstance and keeps the Context it was first given.
 */
package com.baidu.sapi2.biometrics.voice;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;
import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.base.utils.SapiBiometricUtil;
import com.baidu.sapi2.biometrics.voice.callback.GetVoiceIdentifyCodeCallback;
import com.baidu.sapi2.biometrics.voice.callback.GetVoiceRegCodeCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceIdentifyCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceStatusCheckCallback;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceIdentifyCodeResult;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceRegCodeResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceIdentifyResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceStatusCheckResult;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request data (result object, caller callback) lives in each call's handler closure; the
 * fields hold only the shared Context and the most recently created client.
 */
public class SapiVoiceHttpService {

    /**
     * Set once by the first getInstance call and used for the user agent, the client id and
     * posting; a Context passed to later getInstance calls does not replace it.
     */
    private Context context;
    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static SapiVoiceHttpService httpService;
    /**
     * Every request method assigns a new client here, so this refers only to the client of the
     * most recent request.
     */
    private AsyncHttpClient asyncHttpClient;

    private SapiVoiceHttpService(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; once it exists
     * the context argument is ignored.
     */
    public static SapiVoiceHttpService getInstance(Context context) {
        if (httpService == null) {
            httpService = new SapiVoiceHttpService(context);
        }
        return httpService;
    }

    /**
     * The path is joined to the domain as is, so a domain ending in '/' yields a double slash
     * before v3. Used with configuration.passDomain by passVoiceStatusCheck.
     */
    private String getPassVoiceStatusUrl(String domain) {
        return domain + "/v3/security/sapi/voiceauthgetstatus";
    }

    /**
     * Used with configuration.voiceDomain by getVoiceIdentifyCode.
     */
    private String getVoiceIdentifyCodeUrl(String domain) {
        return domain + "/v3/security/voiceprint/getverifycode";
    }

    /**
     * Used with configuration.voiceDomain by getVoiceRegCode.
     */
    private String getVoiceRegCodeUrl(String domain) {
        return domain + "/v3/security/voiceprint/getregcode";
    }

    /**
     * Used with configuration.voiceDomain by voiceIdentify.
     */
    public String getVoiceIdentifyUrl(String domain) {
        return domain + "/v3/security/voiceprint/verifyvoicemd5";
    }

    /**
     * Builds the text to sign from every key in postData, in sorted order, each written as
     * key=value& with the value URL-encoded as UTF-8. It then appends sign_key=appSignKey and
     * returns MD5Util's digest of that text. A null or empty value contributes just key=. Example:
     * {tpl: "a b", appid: "7"} with key K gives "appid=7&tpl=a+b&sign_key=K". Callers put sig into
     * the map only after this returns, so sig never signs itself.
     */
    String calculateSig(Map<String, String> postData, String appSignKey) {
        Iterator<String> iterator = postData.keySet().iterator();
        ArrayList<String> keyList = new ArrayList<String>();
        while (iterator.hasNext()) {
            keyList.add(iterator.next());
        }
        // Sorting makes the signed text independent of HashMap iteration order; String order puts
        // upper-case keys before lower-case ones.
        Collections.sort(keyList);
        StringBuilder result = new StringBuilder();
        for (String key : keyList) {
            result.append(key);
            result.append("=");
            String value = postData.get(key);
            try {
                if (!TextUtils.isEmpty(value)) {
                    // URLEncoder uses form encoding, so a space becomes '+', not %20.
                    result.append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the JVM; were this reached, the value would be left
                // out but the '&' still written.
                L.e(e);
            }
            result.append("&");
        }
        // The sign key always comes last, after the final '&', and is not URL-encoded.
        result.append("sign_key").append("=").append(appSignKey);

        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return MD5Util.toMd5(result.toString().getBytes(), false);
    }

    /**
     * Used with configuration.passDomain by passVoiceReg.
     */
    public String getPassVoiceRegUrl(String domain) {
        return domain + "/v3/security/sapi/voiceauthreg";
    }

    // 获取声纹验证码
    public void getVoiceIdentifyCode(final GetVoiceIdentifyCodeCallback callback, String bduss, String stoken, int businessType, String subpro, String processId) {
        // Asks for a verify code used in voice identification. The configuration is read on every
        // call, so changes made to it between calls take effect on the next request.
        SapiBiometricConfiguration configuration = SapiVoiceManager.getInstance().getConfiguration();
        String domain = configuration.voiceDomain;
        // Replaces the shared field; the handler below never reads it, so overlapping requests do
        // not disturb each other through it.
        asyncHttpClient = new AsyncHttpClient();
        // Final so the anonymous handler can fill it; the same object is handed to whichever
        // caller callback ends the request.
        final GetVoiceIdentifyCodeResult result = new GetVoiceIdentifyCodeResult();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("ua", SapiBiometricUtil.getUaInfo(configuration.tpl , context));
        // The int is sent as its decimal string, e.g. 3 becomes "3", and is signed in that form.
        postData.put("business_type", businessType + "");
        postData.put("bduss", bduss);
        postData.put("stoken", stoken);
        postData.put("tpl", configuration.tpl);
        postData.put("appid", configuration.appId);
        postData.put("subpro", subpro);
        postData.put("processid", processId);
        postData.put("cuid", SapiBiometricUtil.getClientId(context));
        // Must be the last put: calculateSig signs the map as it stands, so any parameter added
        // after this line would go out unsigned.
        postData.put("sig", calculateSig(postData, configuration.appSignKey));
        // The handler is constructed with the main thread's Looper, so its callbacks are bound to
        // that thread's message loop.
        asyncHttpClient.post(context, getVoiceIdentifyCodeUrl(domain), new RequestParams(postData), new HttpResponseHandler(Looper.getMainLooper()) {

            // Picks a code by comparing simple class names rather than using instanceof: a
            // peer-verification failure gives -203, a socket timeout or failed host connection
            // gives -201, and anything else gives -202. Because only names are compared, a
            // subclass with a different simple name falls through to -202.
            @Override
            protected void onFailure(Throwable throwable, String serverResponse) {
                super.onFailure(throwable, serverResponse);
                if (throwable != null && SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-203);
                    callback.onFailure(result);
                } else if (SocketTimeoutException.class.getSimpleName().equals(throwable.getClass().getSimpleName()) ||
                        HttpHostConnectException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-201);
                    callback.onFailure(result);
                } else {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }
            }

            // onStart and onFinish here only defer to the base class, so the caller's callback
            // gets no start or finish signal from this request.
            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            // errno is read through optString and then parsed, so a missing errno gives "" and a
            // NumberFormatException that ends in the -202 branch. errmsg is stored before
            // branching, so server-side failures keep the server message.
            @Override
            protected void onSuccess(int statusCode, String serverResponse) {
                super.onSuccess(statusCode, serverResponse);
                try {
                    JSONObject obj = new JSONObject(serverResponse);
                    int errno = Integer.parseInt(obj.optString("errno"));
                    final String errmsg = obj.optString("errmsg");
                    result.setResultCode(errno);
                    result.setResultMsg(errmsg);
                    if (errno == 0) {
                        // A missing verifycode still counts as success and leaves identifyCode as
                        // the empty string that optString returns.
                        result.identifyCode = obj.optString("verifycode");
                        callback.onSuccess(result);
                    } else {
                        // For errno 4 the two freeze fields are also copied. If either is missing
                        // or non-numeric, the catch below overwrites the code 4 with -202,
                        // although errmsg stays set.
                        if (errno == 4) {
                            result.freezeSeconds = Integer.parseInt(obj.optString("freeze_threshold_time"));
                            result.freezeSecondsLeft = Integer.parseInt(obj.optString("freeze_time"));
                        }
                        callback.onFailure(result);
                    }

                } catch (JSONException | NumberFormatException e) {
                    // A body that is not valid JSON, or a code field that is not a number,
                    // reports -202, the same code as an unclassified network failure, so callers
                    // cannot tell the two apart.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }

            }
        });
    }

    // 获取注册验证码
    public void getVoiceRegCode(final GetVoiceRegCodeCallback callback, String bduss, String stoken, String subpro, String processId) {
        // Same request as getVoiceIdentifyCode without business_type, sent to the
        // registration-code path on configuration.voiceDomain.
        SapiBiometricConfiguration configuration = SapiVoiceManager.getInstance().getConfiguration();
        String domain = configuration.voiceDomain;
        asyncHttpClient = new AsyncHttpClient();
        final GetVoiceRegCodeResult result = new GetVoiceRegCodeResult();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("ua", SapiBiometricUtil.getUaInfo(configuration.tpl, context));
        postData.put("bduss", bduss);
        postData.put("stoken", stoken);
        postData.put("tpl", configuration.tpl);
        postData.put("appid", configuration.appId);
        postData.put("subpro", subpro);
        postData.put("processid", processId);
        postData.put("cuid", SapiBiometricUtil.getClientId(context));
        postData.put("sig", calculateSig(postData, configuration.appSignKey));
        asyncHttpClient.post(context, getVoiceRegCodeUrl(domain), new RequestParams(postData), new HttpResponseHandler(Looper.getMainLooper()) {

            // Same failure mapping as in getVoiceIdentifyCode: -203, -201 or -202 by the
            // throwable's simple class name.
            @Override
            protected void onFailure(Throwable throwable, String serverResponse) {
                super.onFailure(throwable, serverResponse);
                if (throwable != null && SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-203);
                    callback.onFailure(result);
                } else if (SocketTimeoutException.class.getSimpleName().equals(throwable.getClass().getSimpleName()) ||
                        HttpHostConnectException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-201);
                    callback.onFailure(result);
                } else {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(int statusCode, String serverResponse) {
                super.onSuccess(statusCode, serverResponse);
                try {
                    JSONObject obj = new JSONObject(serverResponse);
                    int errno = Integer.parseInt(obj.optString("errno"));
                    final String errmsg = obj.optString("errmsg");
                    result.setResultCode(errno);
                    result.setResultMsg(errmsg);
                    if (errno == 0) {
                        // Entries of arrcode are copied by index into result.voiceRegCode. If
                        // arrcode is absent, success is still reported and that array is left as
                        // the result created it.
                        final JSONArray arrCodeList = obj.optJSONArray("arrcode");
                        if (arrCodeList != null) {
                            for (int i = 0; i < arrCodeList.length(); i++) {
                                result.voiceRegCode[i] = arrCodeList.getString(i);
                            }
                        }
                        callback.onSuccess(result);
                    } else {
                        // Same freeze handling as getVoiceIdentifyCode: a bad freeze field turns
                        // the code 4 into -202.
                        if (errno == 4) {
                            result.freezeSeconds = Integer.parseInt(obj.optString("freeze_threshold_time"));
                            result.freezeSecondsLeft = Integer.parseInt(obj.optString("freeze_time"));
                        }
                        callback.onFailure(result);
                    }

                } catch (JSONException | NumberFormatException e) {
                    // Catches unparsable bodies, a non-numeric errno or freeze field, and
                    // getString failures inside the arrcode loop.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }

            }
        });
    }

    // 注册接口
    public void passVoiceReg(final VoiceRegCallback callback, String bduss, String stoken, String subpro, String processId, String registerCode, String voiceprintMd5, String callbackKey) {
        // Registers the voiceprint against configuration.passDomain rather than the voice domain.
        SapiBiometricConfiguration configuration = SapiVoiceManager.getInstance().getConfiguration();
        String domain = configuration.passDomain;
        asyncHttpClient = new AsyncHttpClient();
        final VoiceRegResult result = new VoiceRegResult();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("ua", SapiBiometricUtil.getUaInfo(configuration.tpl, context));
        postData.put("bduss", bduss);
        postData.put("stoken", stoken);
        // voiceprint_md5 and callbackkey are put, and therefore signed, only when non-empty.
        // register_code is always put, even when null, and then signs as "register_code=".
        if (!TextUtils.isEmpty(voiceprintMd5)) {
            postData.put("voiceprint_md5", voiceprintMd5);
        }
        if (!TextUtils.isEmpty(callbackKey)) {
            postData.put("callbackkey", callbackKey);
        }
        postData.put("register_code", registerCode);
        postData.put("tpl", configuration.tpl);
        postData.put("appid", configuration.appId);
        postData.put("subpro", subpro);
        postData.put("processid", processId);
        postData.put("cuid", SapiBiometricUtil.getClientId(context));
        postData.put("sig", calculateSig(postData, configuration.appSignKey));
        asyncHttpClient.post(context, getPassVoiceRegUrl(domain), new RequestParams(postData), new HttpResponseHandler(Looper.getMainLooper()) {

            // Same failure mapping: -203, -201 or -202 by the throwable's simple class name.
            @Override
            protected void onFailure(Throwable throwable, String serverResponse) {
                super.onFailure(throwable, serverResponse);
                if (throwable != null && SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-203);
                    callback.onFailure(result);
                } else if (SocketTimeoutException.class.getSimpleName().equals(throwable.getClass().getSimpleName()) ||
                        HttpHostConnectException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-201);
                    callback.onFailure(result);
                } else {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(int statusCode, String serverResponse) {
                super.onSuccess(statusCode, serverResponse);
                try {
                    JSONObject obj = new JSONObject(serverResponse);
                    int errno = Integer.parseInt(obj.optString("errno"));
                    final String errmsg = obj.optString("errmsg");
                    result.setResultCode(errno);
                    result.setResultMsg(errmsg);
                    // No freeze fields are read here, so errno 4 reaches the caller as a plain
                    // failure carrying only its code and message.
                    if (errno == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result);
                    }

                } catch (JSONException | NumberFormatException e) {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }

            }
        });
    }


    /**
     * Reads the user's voice status from configuration.passDomain. Unlike the other requests, its
     * handler forwards onStart and onFinish to the caller's callback.
     */
    public void passVoiceStatusCheck(final VoiceStatusCheckCallback callback, String bduss, String stoken, String subpro, String processId) {
        SapiBiometricConfiguration configuration = SapiVoiceManager.getInstance().getConfiguration();
        String domain = configuration.passDomain;
        asyncHttpClient = new AsyncHttpClient();
        final VoiceStatusCheckResult result = new VoiceStatusCheckResult();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("ua", SapiBiometricUtil.getUaInfo(configuration.tpl, context));
        postData.put("bduss", bduss);
        postData.put("stoken", stoken);
        postData.put("tpl", configuration.tpl);
        postData.put("appid", configuration.appId);
        postData.put("subpro", subpro);
        postData.put("processid", processId);
        postData.put("cuid", SapiBiometricUtil.getClientId(context));
        postData.put("sig", calculateSig(postData, configuration.appSignKey));
        asyncHttpClient.post(context, getPassVoiceStatusUrl(domain), new RequestParams(postData), new HttpResponseHandler(Looper.getMainLooper()) {

            // Same failure mapping: -203, -201 or -202 by the throwable's simple class name.
            @Override
            protected void onFailure(Throwable throwable, String serverResponse) {
                super.onFailure(throwable, serverResponse);
                if (throwable != null && SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-203);
                    callback.onFailure(result);
                } else if (SocketTimeoutException.class.getSimpleName().equals(throwable.getClass().getSimpleName()) ||
                        HttpHostConnectException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-201);
                    callback.onFailure(result);
                } else {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }
            }

            // Calls the caller's callback instead of super, so the base class's onStart and
            // onFinish are not run for this request.
            @Override
            protected void onFinish() {
                callback.onFinish();
            }

            @Override
            protected void onStart() {
                callback.onStart();
            }

            @Override
            protected void onSuccess(int statusCode, String serverResponse) {
                super.onSuccess(statusCode, serverResponse);
                try {
                    JSONObject obj = new JSONObject(serverResponse);
                    int errno = Integer.parseInt(obj.optString("errno"));
                    final String errmsg = obj.optString("errmsg");
                    result.setResultCode(errno);
                    result.setResultMsg(errmsg);
                    if (errno == 0) {
                        // The full reply is kept as text before the numeric fields are parsed:
                        // freeze_time as a long, the others as int. If available, freeze_time,
                        // pending or voice_status is missing or non-numeric, the catch changes the
                        // code to -202 even though voiceStatusInfo and errno 0 were already set.
                        result.voiceStatusInfo = obj.toString();
                        result.availableSecurityLevel = Integer.parseInt(obj.optString("available"));
                        result.freezeTime = Long.parseLong(obj.optString("freeze_time"));
                        result.pendingSecurityLevel = Integer.parseInt(obj.optString("pending"));
                        result.voiceStatus = Integer.parseInt(obj.optString("voice_status"));

                        callback.onSuccess(result);
                    } else {
                        // As in passVoiceReg, no freeze fields are read on failure.
                        callback.onFailure(result);
                    }

                } catch (JSONException | NumberFormatException e) {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }

            }
        });
    }

    // 比对声纹，获取服务令牌
    public void voiceIdentify(final VoiceIdentifyCallback callback, String voiceMd5, String bduss, String stoken, String subpro, String processId) {
        // Sends the voice MD5 for comparison to configuration.voiceDomain. On errno 0 the
        // verifytoken field becomes result.voiceIdentifyToken, which is the empty string if the
        // field is missing.
        SapiBiometricConfiguration configuration = SapiVoiceManager.getInstance().getConfiguration();
        String domain = configuration.voiceDomain;
        asyncHttpClient = new AsyncHttpClient();
        final VoiceIdentifyResult result = new VoiceIdentifyResult();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("ua", SapiBiometricUtil.getUaInfo(configuration.tpl, context));
        // Put before the signature is computed, so voicemd5 is covered by sig like every other
        // parameter.
        postData.put("voicemd5", voiceMd5);
        postData.put("bduss", bduss);
        postData.put("stoken", stoken);
        postData.put("tpl", configuration.tpl);
        postData.put("appid", configuration.appId);
        postData.put("subpro", subpro);
        postData.put("processid", processId);
        postData.put("cuid", SapiBiometricUtil.getClientId(context));
        postData.put("sig", calculateSig(postData, configuration.appSignKey));
        asyncHttpClient.post(context, getVoiceIdentifyUrl(domain), new RequestParams(postData), new HttpResponseHandler(Looper.getMainLooper()) {

            // Same failure mapping: -203, -201 or -202 by the throwable's simple class name.
            @Override
            protected void onFailure(Throwable throwable, String serverResponse) {
                super.onFailure(throwable, serverResponse);
                if (throwable != null && SSLPeerUnverifiedException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-203);
                    callback.onFailure(result);
                } else if (SocketTimeoutException.class.getSimpleName().equals(throwable.getClass().getSimpleName()) ||
                        HttpHostConnectException.class.getSimpleName().equals(throwable.getClass().getSimpleName())) {
                    result.setResultCode(-201);
                    callback.onFailure(result);
                } else {
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }
            }

            // As in the code requests, start and finish go only to the base class, not to the
            // caller.
            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(int statusCode, String serverResponse) {
                super.onSuccess(statusCode, serverResponse);
                try {
                    JSONObject obj = new JSONObject(serverResponse);
                    int errno = Integer.parseInt(obj.optString("errno"));
                    final String errmsg = obj.optString("errmsg");
                    result.setResultCode(errno);
                    result.setResultMsg(errmsg);
                    if (errno == 0) {
                        result.voiceIdentifyToken = obj.optString("verifytoken");
                        callback.onSuccess(result);
                    } else {
                        // Same freeze handling: a missing or non-numeric freeze field turns the
                        // code 4 into -202 via the catch.
                        if (errno == 4) {
                            result.freezeSeconds = Integer.parseInt(obj.optString("freeze_threshold_time"));
                            result.freezeSecondsLeft = Integer.parseInt(obj.optString("freeze_time"));
                        }
                        callback.onFailure(result);
                    }

                } catch (JSONException | NumberFormatException e) {
                    // A reply that cannot be parsed is reported with the same -202 as an
                    // unclassified network failure.
                    result.setResultCode(-202);
                    callback.onFailure(result);
                }

            }
        });
    }
}
