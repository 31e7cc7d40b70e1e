/*
 * Sends signed POST requests to five signature-service endpoints: status query, enrolment upload,
 * prediction, second authentication and reset. It turns each JSON reply into a result object for a
 * callback that the caller supplies. Every public method puts the user's bduss and stoken and its
 * own fields into a map. appendSapiParams then adds the shared app, device and screen fields, and
 * last a "sig" digest from calculateSig, so a field must be in the map before that call to be
 * signed. A reply with errno 0 goes to onSuccess; any other numeric errno goes to onFailure with
 * that code and message. A body that cannot be parsed, or a transport failure, goes to onFailure
 * with -202.
 */
package com.baidu.sapi2.biometrics.signature;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.android.common.security.MD5Util;
import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.cloudsdk.common.http.MultipartRequestParams;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.callback.SignatureAuthenCallback;
import com.baidu.sapi2.biometrics.signature.callback.SignatureRegCallback;
import com.baidu.sapi2.biometrics.signature.callback.SignatureResetCallback;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;
import com.baidu.sapi2.biometrics.signature.result.SignatureAuthenResult;
import com.baidu.sapi2.biometrics.signature.result.SignatureRegResult;
import com.baidu.sapi2.biometrics.signature.result.SignatureResetResult;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名SDK对sapi接口的访问,用于上传手写点与手写图片
 */
public class SignatureHttpService {

    // 接口域名
    public static final String RC_DOMAIN = SapiSignatureManager.getInstance().getConfiguration().passDomain;
    // 状态检查接口
    public static final String RC_URI_STATUS = "/v3/finance/sapi/signaturequery";
    // 数据收集接口
    public static final String RC_URI_DC = "/v3/finance/sapi/signaturereg";
    // 认证接口
    public static final String RC_URI_AUTHEN = "/v3/finance/sapi/signaturepredict";
    // 二次认证接口
    public static final String RC_URI_REAUTHEN = "/v3/finance/sapi/signatureauth";
    // 重置接口
    public static final String RC_URI_RESET = "/v3/finance/sapi/signatureclean";

    /**
     * The only instance state. It is used to read the screen size in appendSapiParams and is
     * handed to every AsyncHttpClient.post call.
     */
    private Context context;

    /**
     * The context is stored as given and is not checked for null. A null context fails later, on
     * the first request, when appendSapiParams asks it for the window service.
     */
    public SignatureHttpService(Context context) {
        this.context = context;
    }

    /**
     * 在params中添加sapi接口需要的公共参数及签名
     */
    void appendSapiParams(Map<String, String> params, SignatureStatItem signatureStatItem) {
        // The item is read without a null check, so every public method needs a non-null
        // SignatureStatItem.
        params.put("tpl", signatureStatItem.tpl);
        params.put("appid", signatureStatItem.appid);
        params.put("cuid", signatureStatItem.cuid);

        // 签名统计标识字段
        params.put("clientfrom", "mobilesdk_enhanced");
        // 客户端类型,写定为android
        params.put("client", "android");

        // 屏幕宽高信息
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The JSON is built by string concatenation. This is safe only because the two values are
        // ints and the rest are fixed literals.
        String addition =
                "{\"os\":\"android\",\"screenSize\":{" + "\"width\":" + windowManager.getDefaultDisplay().getWidth()
                        + "," + "\"height\":" + windowManager.getDefaultDisplay().getHeight() + "}}";
        // addition goes into the map before the digest is computed, so it is covered by sig like
        // every other field present at this point.
        params.put("addition", addition);
        // sig must be the last entry added. It is left out of its own digest because calculateSig
        // runs before the put. Anything added to params after this call is unsigned.
        params.put("sig", calculateSig(params, signatureStatItem.sig));
    }

    /**
     * 上传 手写点+手写图片 进行认证
     */
    public void auth(final SignatureAuthenCallback signatureAuthenCallback, final SignatureStatItem signatureStatItem) {
        // Only the callback is checked. A null signatureStatItem throws a NullPointerException on
        // the next line instead.
        if (signatureAuthenCallback == null) {
            throw new IllegalArgumentException(SignatureAuthenCallback.class.getSimpleName() + "can't be null");
        }
        RequestParams requestParams;
        Map<String, String> params = new HashMap<String, String>();
        // In this method points is put unconditionally, even when null. dataCollection skips a
        // null points instead.
        params.put("points", signatureStatItem.points);
        params.put("bduss", signatureStatItem.bduss);
        params.put("stoken", signatureStatItem.stoken);

        // All request fields must be in the map before this call so that they are part of the
        // digest.
        appendSapiParams(params, signatureStatItem);

        // With an image, the form becomes multipart. The signed text fields are copied over and
        // the JPEG bytes are attached under "image". The bytes are not part of sig.
        if (signatureStatItem.image != null) {
            MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipartRequestParams.put(entry.getKey(), entry.getValue());
            }
            // The stream wraps the item's byte array directly, with the fixed file name "sig.jpg"
            // and the content type image/jpeg.
            multipartRequestParams
                    .put("image", new ByteArrayInputStream(signatureStatItem.image), "sig.jpg", "image/jpeg");

            requestParams = multipartRequestParams;
        } else {
            // Without an image, the same signed map is sent as a plain form body.
            requestParams = new RequestParams(params);
        }

        // A fresh AsyncHttpClient is created for every call, so no client state is shared between
        // requests. The handler is built with the main looper.
        new AsyncHttpClient().post(context, RC_DOMAIN + RC_URI_AUTHEN, requestParams,
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        signatureAuthenCallback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        signatureAuthenCallback.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);

                            // errno is read as a string and then parsed. A numeric 0 and a string
                            // "0" both pass. A missing errno gives an empty string, and the parse
                            // of that throws NumberFormatException, which lands in the catch
                            // below.
                            int errno = Integer.parseInt(json.optString("errno"));
                            // errmsg is null when it is absent, so the result message may be null.
                            String errMsg = json.optString("errmsg", null);

                            if (errno == 0) {
                                SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                                signatureAuthenResult.setResultCode(0);
                                signatureAuthenCallback.onSuccess(signatureAuthenResult);
                            } else {
                                SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                                signatureAuthenResult.setResultCode(errno);
                                signatureAuthenResult.setResultMsg(errMsg);
                                // A failed prediction also carries the server's authtoken (null if
                                // absent) and signid (-1 if absent). A caller can pass these on to
                                // a second authentication with dataCollectionWithAuth.
                                signatureAuthenResult.authtoken = json.optString("authtoken", null);
                                signatureAuthenResult.signid = json.optInt("signid", -1);
                                signatureAuthenCallback.onFailure(signatureAuthenResult);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            L.e(e);
                            // localErrorCode
                            SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                            // -202 is the local code for a body that is not valid JSON or lacks a
                            // numeric errno. Transport failures use the same code, so callers
                            // cannot tell the two apart.
                            signatureAuthenResult.setResultCode(-202);
                            signatureAuthenCallback.onFailure(signatureAuthenResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // A transport failure ignores both the error and the response body and
                        // reports only the local code -202.
                        SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                        signatureAuthenResult.setResultCode(-202);
                        signatureAuthenCallback.onFailure(signatureAuthenResult);
                    }
                });
    }

    /**
     * Computes the request signature. Keys are sorted in natural String order and joined as
     * key=URL-encoded value pairs, each followed by "&". Then "sign_key=" and the secret are
     * appended, and the MD5 of the whole string is returned through MD5Util. For example, {b="2",
     * a="x y"} with key K gives "a=x+y&b=2&sign_key=K".
     */
    String calculateSig(Map<String, String> params, String sigKey) {
        Iterator<String> iterator = params.keySet().iterator();
        ArrayList<String> keys = new ArrayList<String>();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        // Sorting makes the digest independent of the HashMap's iteration order, so the same
        // fields always give the same sig.
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key);
            builder.append("=");

            try {
                String value = params.get(key);
                // A null or empty value still adds "key=" with nothing after it. Such a key keeps
                // its place in the signed string.
                if (!TextUtils.isEmpty(value)) {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // A failed encoding is only logged. The key is then left with an empty value,
                // which changes the digest without any error reaching the caller.
                L.e(e);
            }

            builder.append("&");
        }

        // The secret comes after every field's "&", so it is always the final pair. The secret
        // itself is appended without URL encoding.
        builder.append("sign_key");
        builder.append("=");
        builder.append(sigKey);
        // getBytes() uses the platform default charset. Every value was already URL-encoded to
        // ASCII, so only the keys and sigKey depend on that charset.
        return MD5Util.toMd5(builder.toString().getBytes(), false);
    }

    /**
     * 请求状态查询接口,查询当前用户的签名录入状态
     */
    public void getSignatureRegStatus(final SapiBiometricCallback signatureStatCallback,
                                      final SignatureStatItem signatureStatItem) {
        // Only the callback is checked for null; signatureStatItem is dereferenced without a
        // check.
        if (signatureStatCallback == null) {
            throw new IllegalArgumentException(SignatureAuthenCallback.class.getSimpleName() + "can't be null");
        }

        // The status query sends only the login tokens plus the shared signed fields. It has no
        // points and no image.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bduss", signatureStatItem.bduss);
        params.put("stoken", signatureStatItem.stoken);

        appendSapiParams(params, signatureStatItem);

        RequestParams requestParams = new RequestParams(params);
        new AsyncHttpClient().post(context, RC_DOMAIN + RC_URI_STATUS, requestParams,
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    protected void onFinish() {
                        signatureStatCallback.onFinish();
                    }

                    @Override
                    protected void onStart() {
                        signatureStatCallback.onStart();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);

                            int errno = Integer.parseInt(json.optString("errno"));
                            String errMsg = json.optString("errmsg", null);

                            // Only errno decides the outcome here. On success no other field of
                            // the reply is copied into the result.
                            if (errno == 0) {
                                SapiBiometricResult statResult = new SapiBiometricResult();
                                statResult.setResultCode(0);
                                signatureStatCallback.onSuccess(statResult);
                            } else {
                                SapiBiometricResult statResult = new SapiBiometricResult();
                                statResult.setResultCode(errno);
                                statResult.setResultMsg(errMsg);
                                signatureStatCallback.onFailure(statResult);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            L.e(e);
                            // localErrorCode
                            SapiBiometricResult statResult = new SapiBiometricResult();
                            statResult.setResultCode(-202);
                            signatureStatCallback.onFailure(statResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // A network-level failure uses the same -202 code as an unparsable body.
                        SapiBiometricResult statResult = new SapiBiometricResult();
                        statResult.setResultCode(-202);
                        signatureStatCallback.onFailure(statResult);
                    }
                });
    }

    /**
     * 请求数据采集接口,上传手写点与手写图片进行数据采集
     */
    public void dataCollection(final SignatureRegCallback signatureDcCallback, final SignatureStatItem signatureStatItem,
                               String encodedPointsVmp) {
        // Only the callback is checked for null.
        if (signatureDcCallback == null) {
            throw new IllegalArgumentException(SignatureRegCallback.class.getSimpleName() + "can't be null");
        }
        RequestParams requestParams;

        Map<String, String> params = new HashMap<String, String>();
        // points is optional here, so an upload can carry only an image, or neither. A null points
        // is left out of the map and of the digest.
        if (signatureStatItem.points != null) {
            params.put("points", signatureStatItem.points);
        }
        params.put("bduss", signatureStatItem.bduss);
        params.put("stoken", signatureStatItem.stoken);

        // authsid is sent only when non-empty. Left out, it is not part of sig either.
        if (!TextUtils.isEmpty(signatureStatItem.authsid)) {
            params.put("authsid", signatureStatItem.authsid);
        }

        appendSapiParams(params, signatureStatItem);

        // This branch matches the one in auth. Text fields are signed and copied into the
        // multipart body; the image bytes are unsigned.
        if (signatureStatItem.image != null) {
            MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipartRequestParams.put(entry.getKey(), entry.getValue());
            }
            multipartRequestParams
                    .put("image", new ByteArrayInputStream(signatureStatItem.image), "sig.jpg", "image/jpeg");

            requestParams = multipartRequestParams;
        } else {
            requestParams = new RequestParams(params);
        }


        // Enrolment data goes to the collection endpoint. encodedPointsVmp is not put into the
        // request.
        new AsyncHttpClient().post(context, RC_DOMAIN + RC_URI_DC, requestParams,
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        signatureDcCallback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        signatureDcCallback.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);

                            int errno = Integer.parseInt(json.optString("errno"));
                            String errMsg = json.optString("errmsg", null);

                            if (errno == 0) {
                                SignatureRegResult signatureRegResult = new SignatureRegResult();

                                // Missing fields default to -1. This default doubles as the marker
                                // that the server left the field out.
                                signatureRegResult.signCount = json.optInt("signCount", -1);
                                signatureRegResult.enoughFeature = json.optInt("enoughFeature", -1);

                                // errno 0 alone is not enough. Both counters must be present; if
                                // either is missing, the reply is reported as a -202 failure. That
                                // result still holds whichever counter was read.
                                if (signatureRegResult.signCount != -1 && signatureRegResult.enoughFeature != -1) {
                                    signatureRegResult.setResultCode(0);
                                    signatureDcCallback.onSuccess(signatureRegResult);
                                } else {
                                    signatureRegResult.setResultCode(-202);
                                    signatureDcCallback.onFailure(signatureRegResult);
                                }
                            } else {
                                SignatureRegResult signatureRegResult = new SignatureRegResult();
                                signatureRegResult.setResultCode(errno);
                                signatureRegResult.setResultMsg(errMsg);
                                // A collection failure carries the server's authtoken (null if
                                // absent). Unlike auth, it carries no signid.
                                signatureRegResult.authtoken = json.optString("authtoken", null);

                                signatureDcCallback.onFailure(signatureRegResult);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            L.e(e);
                            SignatureRegResult signatureRegResult = new SignatureRegResult();
                            signatureRegResult.setResultCode(-202);
                            signatureDcCallback.onFailure(signatureRegResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // A transport failure reports only -202 and drops the error and the body.
                        SignatureRegResult signatureRegResult = new SignatureRegResult();
                        signatureRegResult.setResultCode(-202);
                        signatureDcCallback.onFailure(signatureRegResult);
                    }
                });
    }


    /**
     * 发起二次认证请求,依据errno确定认证结果
     */
    public void dataCollectionWithAuth(final SignatureAuthenCallback signatureAuthenCallback,
                                       final SignatureStatItem signatureStatItem) {
        // Only the callback is checked for null.
        if (signatureAuthenCallback == null) {
            throw new IllegalArgumentException(SignatureAuthenCallback.class.getSimpleName() + "can't be null");
        }
        RequestParams requestParams;
        Map<String, String> params = new HashMap<String, String>();
        params.put("bduss", signatureStatItem.bduss);
        params.put("stoken", signatureStatItem.stoken);

        // signid is sent as a string made by concatenation, and it is signed with the other
        // fields. This request has no points or image and always uses a plain form body.
        params.put("signid", signatureStatItem.signid + "");
        if (!TextUtils.isEmpty(signatureStatItem.authsid)) {
            params.put("authsid", signatureStatItem.authsid);
        }

        appendSapiParams(params, signatureStatItem);

        // The signed map is sent as is, with no multipart branch.
        requestParams = new RequestParams(params);

        new AsyncHttpClient().post(context, RC_DOMAIN + RC_URI_REAUTHEN, requestParams,
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        signatureAuthenCallback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        signatureAuthenCallback.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);

                            int errno = Integer.parseInt(json.optString("errno"));
                            String errMsg = json.optString("errmsg", null);

                            // This handler mirrors auth, except that a failure result carries no
                            // authtoken or signid.
                            if (errno == 0) {
                                SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                                signatureAuthenResult.setResultCode(0);
                                signatureAuthenCallback.onSuccess(signatureAuthenResult);
                            } else {
                                SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                                signatureAuthenResult.setResultCode(errno);
                                signatureAuthenResult.setResultMsg(errMsg);
                                signatureAuthenCallback.onFailure(signatureAuthenResult);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            L.e(e);
                            // localErrorCode
                            SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                            signatureAuthenResult.setResultCode(-202);
                            signatureAuthenCallback.onFailure(signatureAuthenResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // A transport failure uses the same -202 code as a parse failure.
                        SignatureAuthenResult signatureAuthenResult = new SignatureAuthenResult();
                        signatureAuthenResult.setResultCode(-202);
                        signatureAuthenCallback.onFailure(signatureAuthenResult);
                    }
                });
    }


    /**
     * 请求重置接口,清除已有签名数据
     */
    public void resetSignature(final SignatureResetCallback signatureResetCallback,
                               final SignatureStatItem signatureStatItem) {
        // Only the callback is checked for null.
        if (signatureResetCallback == null) {
            throw new IllegalArgumentException(SignatureAuthenCallback.class.getSimpleName() + "can't be null");
        }
        RequestParams requestParams;
        Map<String, String> params = new HashMap<String, String>();
        // A reset sends only the login tokens plus the shared signed fields.
        params.put("bduss", signatureStatItem.bduss);
        params.put("stoken", signatureStatItem.stoken);

        appendSapiParams(params, signatureStatItem);

        requestParams = new RequestParams(params);

        // The clean endpoint is posted with a plain signed form and the same main-looper handler
        // as the other requests.
        new AsyncHttpClient().post(context, RC_DOMAIN + RC_URI_RESET, requestParams,
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        signatureResetCallback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        signatureResetCallback.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);

                            int errno = Integer.parseInt(json.optString("errno"));
                            String errMsg = json.optString("errmsg", null);

                            // Only errno decides the outcome. The result holds just the code, plus
                            // the message when errno is non-zero.
                            if (errno == 0) {
                                SignatureResetResult signatureResetResult = new SignatureResetResult();
                                signatureResetResult.setResultCode(0);
                                signatureResetCallback.onSuccess(signatureResetResult);
                            } else {
                                SignatureResetResult signatureResetResult = new SignatureResetResult();
                                signatureResetResult.setResultCode(errno);
                                signatureResetResult.setResultMsg(errMsg);
                                signatureResetCallback.onFailure(signatureResetResult);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            L.e(e);
                            // localErrorCode
                            SignatureResetResult signatureResetResult = new SignatureResetResult();
                            signatureResetResult.setResultCode(-202);
                            signatureResetCallback.onFailure(signatureResetResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // Transport failures in a reset are reported only as -202, without the
                        // error or the body.
                        SignatureResetResult signatureResetResult = new SignatureResetResult();
                        signatureResetResult.setResultCode(-202);
                        signatureResetCallback.onFailure(signatureResetResult);
                    }
                });
    }

}
