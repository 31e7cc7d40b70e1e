/*
 * Registers push details for an account with the server through a single form post that returns
 * the reply body directly. bindPush builds PassportUrls from the context, and sendPushBind turns
 * each non-null request field into a form pair. It then posts the pairs and sets success from the
 * errno in the reply.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;

import com.baidu.passport.securitycenter.biz.result.PushBindResult;
import com.baidu.passport.securitycenter.api.service.PushService;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.sapi2.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 云推送网络请求实现类
 * 
 * 
 */
public class PushBindClient implements PushService {
    // 上下文
    private Context context;

    /**
     * 云推送网络请求实现类的构造器
     */
    public PushBindClient(Context context) {
        this.context = context;
    }

    /**
     * 云推送
     * 
     * @param request
     *            云推送的请求参数
     * @return 返回PushBindResult 云推送结果信息
     */
    @Override
    public PushBindResult bindPush(PushBindRequest request) {
        PassportUrls urls = new PassportUrls(context);
        return sendPushBind(request, urls);
    }

    /**
     * Unlike the OTP calls, the result code is never taken from the reply. Only the null-request
     * path (ILLEGAL_ARGUMENT_NULL) and the exception path (-7) assign it, so a server refusal
     * shows only as success false with the code left as the new result object had it.
     */
    private PushBindResult sendPushBind(PushBindRequest request, PassportUrls mUrls) {
        PushBindResult mResult = new PushBindResult();

        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }

        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

        if (request.getBduss() != null) {
            nvps.add(new BasicNameValuePair("bduss", request.getBduss()));
        }

        if (request.getPtoken() != null) {
            nvps.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            nvps.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getAppSn() != null) {
            nvps.add(new BasicNameValuePair("appsn", request.getAppSn()));
        }
        if (request.getOtpSn() != null) {
            nvps.add(new BasicNameValuePair("otpsn", request.getOtpSn()));
        }
        if (request.getPasscode() != null) {
            nvps.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        // Push fields are renamed on the wire: channelId becomes push_channel, pushAppId
        // push_appid, pushId push_uid and pushDevice push_device.
        if (request.getChannelId() != null) {
            nvps.add(new BasicNameValuePair("push_channel", request.getChannelId()));
        }
        if (request.getPushAppId() != null) {
            nvps.add(new BasicNameValuePair("push_appid", request.getPushAppId()));
        }
        if (request.getPushId() != null) {
            nvps.add(new BasicNameValuePair("push_uid", request.getPushId()));
        }
        if (request.getPushDevice() != null) {
            nvps.add(new BasicNameValuePair("push_device", request.getPushDevice()));
        }
        if (request.getDeviceId() != null) {
            nvps.add(new BasicNameValuePair("deviceid", request.getDeviceId()));
        }

        // Any failure from the post or from parsing the reply as JSON lands in the catch and gives
        // code -7.
        try {
            String resultString = HttpUtility.postForm(mUrls.getAppBindPushUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            int errno = SecurityUtils.getErrno(jsonResult);
            if (errno == 0) {
                mResult.setSuccess(true);
            } else {
                mResult.setSuccess(false);
            }
        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }
        return mResult;
    }
}
