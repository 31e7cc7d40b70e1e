/*
 * Routes signature biometric requests from the generic SapiBiometric entry point to the signature
 * screens and helpers. config must be called first: every start method checks that a configuration
 * is held. execute checks the tokens, builds a SignatureStatItem from the params, the stored
 * configuration and a device id, then dispatches on the operation. Registration and authentication
 * start activities and pass the item in the Intent, while the caller's callback stays on the
 * shared singleton. Clear and status hand the callback straight to helper objects.
 */
package com.baidu.sapi2.biometrics.signature;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.DeviceId;
import com.baidu.sapi2.biometrics.base.SapiBiometric;
import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.SapiBiometricOperation;
import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.activity.SignatureAuthenActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureRegActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureResetActivity;
import com.baidu.sapi2.biometrics.signature.activity.SignatureStatusActivity;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;

public class SapiSignatureManager implements SapiBiometric {

    /**
     * SapiBiometricCallback
     */
    private SapiBiometricCallback callback;

    /**
     * Null until config() is called; checkInitialization reads it before any work starts.
     */
    private SapiBiometricConfiguration configuration;

    /**
     * One shared instance, created lazily by getInstance, so the configuration and the callback
     * held here are shared by all callers.
     */
    private static SapiSignatureManager instance;

    private SapiSignatureManager() {

    }

    /**
     * 检查是否初始化
     *
     * @return 是否完成初始化
     */
    private boolean checkInitialization() {
        // A null configuration means config() was never called or was given null; the caller then
        // skips its work and no callback is invoked.
        if (configuration == null) {
            Log.e(SapiSignatureManager.class.getSimpleName(), "configuration init failed");
            return false;
        }
        return true;
    }

    private boolean checkParams(SapiSignatureParams params) {
        // TextUtils.isEmpty treats null and "" alike, so either token being null or empty rejects
        // the call, as does null params.
        if (params == null //
                || TextUtils.isEmpty(params.getBduss()) //
                || TextUtils.isEmpty(params.getStoken())) {
            L.e("Params Error!bduss and stoken can not be null!");
            return false;
        }
        return true;
    }

    public static SapiSignatureManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check makes two
        // threads that race past the outer check create only one instance.
        if (instance == null) {
            synchronized (SapiSignatureManager.class) {
                if (instance == null) {
                    instance = new SapiSignatureManager();
                }
            }
        }

        return instance;
    }

    /**
     * These public wrappers check only initialization, not the tokens, so callers that bypass
     * execute must supply a complete item themselves.
     */
    public void authen(SignatureStatItem params, SapiBiometricCallback callback, Context context) {
        startSignatureAuthen(params, callback, context);
    }

    public void clear(SignatureStatItem params, SapiBiometricCallback callback, Context context) {
        startSignatureClear(params, callback, context);
    }

    @Override
    public void config(SapiBiometricConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void execute(SapiBiometricOperation operation, SapiBiometricCallback callback, SapiBiometricDto dto, Context context) {
        // dto must be a SapiSignatureParams, or this cast throws ClassCastException.
        SapiSignatureParams params = (SapiSignatureParams) dto;
        // Rejected parameters, or a call before config(), end the call silently, and no callback
        // method is invoked.
        if (!checkParams(params) || !checkInitialization()) {
            return;
        }
        // The per-user tokens are combined with the app-wide tpl, appId and appSignKey taken from
        // the configuration.
        SignatureStatItem item = new SignatureStatItem();
        item.bduss = params.getBduss();
        item.stoken = params.getStoken();
        item.tpl = getConfiguration().tpl;
        item.appid = getConfiguration().appId;
        item.sig = getConfiguration().appSignKey;
        // If DeviceId.getDeviceID throws anything at all, the error is swallowed and this default
        // string is kept as cuid.
        String cuid = "123456789";
        try {
            cuid = DeviceId.getDeviceID(context);
        } catch (Throwable e) {
        }
        item.cuid = cuid;

        SapiSignatureOperation signatureOperation = (SapiSignatureOperation) operation;

        // This check runs after the item is built, and a null operation also ends the call without
        // invoking any callback.
        if (signatureOperation == null) {
            L.e("Params Error!");
            return;
        }

        // SapiSignatureOperation does not override equals, so these checks compare identity. For
        // example, new SapiSignatureOperation("REG") matches none of the constants and falls
        // through to the -205 failure.
        if (signatureOperation.equals(SapiSignatureOperation.REG)) {
            reg(item, callback, context);
        } else if (signatureOperation.equals(SapiSignatureOperation.AUTHEN)) {
            authen(item, callback, context);
        } else if (signatureOperation.equals(SapiSignatureOperation.CLEAR)) {
            clear(item, callback, context);
        } else if (signatureOperation.equals(SapiSignatureOperation.STATUS)) {
            status(item, callback, context);
        } else {
            // An unknown operation is reported only through onFailure on the callback passed in,
            // with result code -205; onStart and onFinish are not called.
            SapiBiometricResult result = new SapiBiometricResult();
            result.setResultCode(-205);
            callback.onFailure(result);
        }

    }

    @Override
    public SapiBiometricCallback getCallback() {
        // A no-op callback is created when none is held, so callers never receive null. It
        // persists until a reg or authen call replaces it, or recycle clears it.
        if (callback == null) {
            callback = new SapiBiometricCallback() {
                @Override
                public void onSuccess(SapiBiometricResult result) {

                }

                @Override
                public void onFailure(SapiBiometricResult result) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            };
        }
        return callback;
    }

    @Override
    public SapiBiometricConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 获取签名状态的接口
     *
     * @param params SignatureStatItem
     * @param callback SapiBiometricCallback
     * @param context Context
     */
    public void getStatus(SignatureStatItem params, SapiBiometricCallback callback, Context context) {
        // The status path skips the token check, and the callback goes straight to the helper
        // instead of being stored.
        if (checkInitialization()) {
            new SignatureStatusActivity().getSignatureStatus(context, callback, params);
        }
    }

    @Override
    public void recycle() {
        // After this call, the next getCallback returns a fresh no-op callback.
        callback = null;
    }

    public void reg(SignatureStatItem params, SapiBiometricCallback callback, Context context) {
        startSignatureReg(params, callback, context);
    }

    /**
     * 触发签名身份验证流程
     *
     * @param item SignatureStatItem
     * @param callback SapiBiometricCallback
     * @param context Context
     */
    public void startSignatureAuthen(SignatureStatItem item, SapiBiometricCallback callback, Context context) {
        if (checkInitialization()) {
            // The callback is stored on the singleton because the Intent carries only the item. A
            // later reg or authen call overwrites it.
            this.callback = callback;
            Intent authenIntent = new Intent(context, SignatureAuthenActivity.class);
            authenIntent.putExtra("item", item);
            context.startActivity(authenIntent);
        }
    }

    /**
     * 触发签名清除流程
     *
     * @param item SignatureStatItem
     * @param callback SapiBiometricCallback
     * @param context Context
     */
    public void startSignatureClear(SignatureStatItem item, SapiBiometricCallback callback, Context context) {
        if (checkInitialization()) {
            // Clear passes the callback directly and leaves the stored callback unchanged.
            new SignatureResetActivity().signatureClear(context, callback, item);
        }
    }

    /**
     * 触发签名注册流程
     *
     * @param item SignatureStatItem
     * @param callback SapiBiometricCallback
     * @param context Context
     */
    public void startSignatureReg(SignatureStatItem item, SapiBiometricCallback callback, Context context) {
        if (checkInitialization()) {
            // As in authen, the callback is kept on the singleton and the item travels as the
            // "item" extra.
            this.callback = callback;
            Intent regIntent = new Intent(context, SignatureRegActivity.class);
            regIntent.putExtra("item", item);
            context.startActivity(regIntent);
        }
    }

    public void status(SignatureStatItem params, SapiBiometricCallback callback, Context context) {
        getStatus(params, callback, context);
    }


}
