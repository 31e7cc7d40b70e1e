/*
 * Builds and sends the pre-operate request once client info is ready. The configuration is applied
 * first, then the account credentials, device values and a fresh nonce go on top. The listener
 * given at construction receives the server's answer.
 */
package com.baidu.passport.securitycenter.lock;

import android.content.Context;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.passport.securitycenter.api.request.AppOperatePreParams;
import com.baidu.passport.securitycenter.network.api.AppBindClient;

import java.util.UUID;

/**
 * Runs once ClientInfoUtils.loadClientInfo finishes. Sends the pre-operate request for the account
 * captured when preAppOperate was called.
 */
class OperatePreSubmitCallback implements ClientInfoUtils.FinishListener {
    final AppBindManager manager;
    final Context context;
    final String action;
    final Account account;
    final SecurityPrefs prefs;
    final String from;
    final AppOperatePreListener listener;

    /**
     * Every value except prefs is fixed here; the serials are read from prefs only when onFinish
     * runs.
     */
    OperatePreSubmitCallback(AppBindManager manager, Context context, String action, Account account, SecurityPrefs prefs,
                             String from, AppOperatePreListener listener) {
        this.manager = manager;
        this.context = context;
        this.action = action;
        this.account = account;
        this.prefs = prefs;
        this.from = from;
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        AppOperatePreParams params = new AppOperatePreParams();
        // applyConfiguration runs first, so the assignments below win over any value it sets for
        // the same fields.
        SecurityUtils.applyConfiguration(context, params);
        params.action = action;
        params.uid = account.getUid();
        params.bduss = account.getBduss();
        params.ptoken = account.getPtoken();
        // The client info and device id are read after loadClientInfo has finished, which is why
        // the request is built here and not when preAppOperate is called.
        params.passcode = ClientInfoUtils.getClientInfo(context, true);
        // Both serials come from prefs at send time, so a value stored while client info was
        // loading is included.
        params.appSn = prefs.getAppSn();
        params.otpSn = prefs.getOtpSn();
        params.deviceId = ClientInfoUtils.getDeviceId(context, true);
        // A random UUID with its hyphens removed gives 32 hex characters. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        params.nonce = UUID.randomUUID().toString().replace("-", "");
        params.from = from;
        // A new client is made for each request; the listener passed in is the one that receives
        // the answer.
        AppBindClient appBindClient = new AppBindClient(context);
        appBindClient.preAppOperate(listener, params);
    }
}
