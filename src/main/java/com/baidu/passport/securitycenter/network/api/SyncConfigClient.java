/*
 * Fetches server configuration with a GET that returns the body directly and copies five settings
 * into a SyncConfigResult. Keys missing from the reply take fixed defaults, so success is true
 * whenever the body parses as a JSON object. A network or parse error gives success false.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;

import com.baidu.passport.securitycenter.biz.result.SyncConfigResult;
import com.baidu.passport.securitycenter.api.service.SyncConfigService;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

/**
 * 同步配置类
 * 
 * 
 * 
 */
public class SyncConfigClient implements SyncConfigService {
    private Context context;

    /**
     * 同步配置类的构造方法
     */
    public SyncConfigClient(Context context) {
        this.context = context;
    }

    /**
     * 同步配置
     * 
     * @return 返回同步配置信息的结果
     */
    @Override
    public SyncConfigResult syncConfig() {
        PassportUrls mUrls = new PassportUrls(context);
        return parseSyncConfig(mUrls);
    }

    private SyncConfigResult parseSyncConfig(PassportUrls mUrls) {
        SyncConfigResult mResult = new SyncConfigResult();
        try {
            String resultString = HttpUtility.get(mUrls.getConfigUrl());
            JSONObject jsonResult = new JSONObject(resultString);
            // These are the defaults when a key is absent: upward_sms_num null, the email and
            // signature flags false, otp_time_step 3 and face_login_enable true. A reply of {}
            // therefore yields a time step of 3.
            mResult.setUpwardSmsNum(jsonResult.optString("upward_sms_num", null));
            mResult.setEmailVerifyEnable(jsonResult.optBoolean("email_verify_enable", false));
            mResult.setSapiSignatureEnable(jsonResult.optBoolean("sapi_signature_enable", false));
            mResult.setOtpTimeStep(jsonResult.optInt("otp_time_step", 3));
            mResult.faceLoginEnable = jsonResult.optBoolean("face_login_enable", true);
            mResult.setSuccess(true);

        } catch (Exception e) {
            mResult.setSuccess(false);
            Log.e(e);
        }
        return mResult;
    }

}
