/*
 * Builds the pre-operate, bind-check and bind requests for an account and reports each outcome
 * through a listener. Each method answers a missing account at once with a result whose code is
 * "-1" and sends nothing. Check and bind fill their request from SecurityUtils configuration, the
 * stored app and OTP serials, the device id, a fresh nonce and client info. When someone is logged
 * in, sending waits for a ClientInfoUtils.loadClientInfo callback; otherwise the request is sent
 * at once. Pre-operate always hands its work to such a callback.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;
import com.baidu.passport.securitycenter.biz.result.AppBindResult;
import com.baidu.passport.securitycenter.biz.result.AppOperatePreResult;
import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.passport.securitycenter.api.request.AppBindCheckRequest;
import com.baidu.passport.securitycenter.api.request.AppBindRequest;
import com.baidu.passport.securitycenter.api.service.AppBindService;
import com.baidu.passport.securitycenter.network.api.AppBindClient;

import java.util.UUID;

public class AppBindManager {

    /**
     * Uses the current login account, not one given by the caller.
     */
    public void preAppOperate(final AppOperatePreListener listener, final Context context, final String action, final String from) {
        final SecurityPrefs pref = SecurityPrefs.getInstance(context);
        final Account account = pref.getCurLoginAccount();
        // With nobody logged in, the listener gets code "-1" at once and no request is built.
        if (account == null) {
            AppOperatePreResult result = new AppOperatePreResult();
            result.setCode("-1");
            listener.onResult(result);
            return;
        }

        // OperatePreSubmitCallback builds and sends the request once loadClientInfo finishes.
        ClientInfoUtils.loadClientInfo(context, new OperatePreSubmitCallback(this, context, action, account, pref, from, listener));

    }

    /**
     * 绑定检查
     */
    public void checkAppBind(final AppBindCheckListener listener,
                             final Context context, final Account account) {
        // A null account is answered at once with code "-1", the same early answer that
        // preAppOperate and appBind give.
        if (account == null) {
            AppBindCheckResult result = new AppBindCheckResult();
            result.setCode("-1");
            listener.onResult(result);
            return;
        }
        SecurityPrefs pref = SecurityPrefs.getInstance(context);

        AppBindCheckRequest request = new AppBindCheckRequest();

        // Configuration is applied first, so if it sets any field assigned below, the later
        // assignment replaces it.
        SecurityUtils.applyConfiguration(context, request);

        final AppBindService service = new AppBindClient(context);

        request.appSn = pref.getAppSn();
        request.otpSn = pref.getOtpSn();
        request.deviceId = ClientInfoUtils.getDeviceId(context, true);
        // A random UUID with its four hyphens removed, giving 32 hex characters, so each request
        // carries a new nonce.
        request.nonce = UUID.randomUUID().toString().replace("-", "");
        request.passcode = ClientInfoUtils.getClientInfo(context, true);

        // The login check only decides whether to wait for ClientInfoUtils.loadClientInfo. uid and bduss
        // always come from the passed account, not from curAccount.
        Account curAccount = SecurityPrefs.getInstance(context).getCurLoginAccount();

        if (curAccount != null) {
            // 已登录
            ClientInfoUtils.loadClientInfo(context, new AppBindCheckSubmitCallback(this, request, account, service, listener));
        } else {
            // 未登录
            request.uid = account.getUid();
            request.bduss = account.getBduss();
            request.ptoken = account.getPtoken();
            service.checkAppBind(listener, request);
        }
    }

    /**
     * 绑定
     */
    public void appBind(final AppBindListener listener, final Context context, final Account account, final String sid) {
        // A null account gets code "-1" at once and no request is built.
        if (account == null) {
            AppBindResult result = new AppBindResult();
            result.setCode("-1");
            listener.onResult(result);
            return;
        }
        SecurityPrefs pref = SecurityPrefs.getInstance(context);

        AppBindRequest request = new AppBindRequest();
        SecurityUtils.applyConfiguration(context, request);
        // A null or empty sid leaves request.authSid unchanged.
        if (!TextUtils.isEmpty(sid)) {
            request.authSid = sid;
        }

        final AppBindService service = new AppBindClient(context);

        request.appSn = pref.getAppSn();
        request.otpSn = pref.getOtpSn();
        request.deviceId = ClientInfoUtils.getDeviceId(context, true);
        // A fresh 32-character nonce per bind request, made the same way as in checkAppBind.
        request.nonce = UUID.randomUUID().toString().replace("-", "");
        request.passcode = ClientInfoUtils.getClientInfo(context, true);

        final Account curAccount = SecurityPrefs.getInstance(context).getCurLoginAccount();

        // Both branches set the same uid and bduss. Only the logged-in branch waits for
        // ClientInfoUtils.loadClientInfo before sending.
        if (curAccount != null) {
            // 已登录
            request.uid = account.getUid();
            request.bduss = account.getBduss();
            request.ptoken = account.getPtoken();
            ClientInfoUtils.loadClientInfo(context, new AppBindSubmitCallback(this, service, listener, request));
        } else {
            // 未登录
            request.uid = account.getUid();
            request.bduss = account.getBduss();
            request.ptoken = account.getPtoken();
            service.appBind(listener, request);
        }
    }
}
