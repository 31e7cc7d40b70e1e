/*
 * Completes and sends a bind-check request as the finish callback of
 * ClientInfoUtils.loadClientInfo. AppBindManager.checkAppBind uses it only when someone is logged
 * in.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.passport.securitycenter.api.request.AppBindCheckRequest;
import com.baidu.passport.securitycenter.api.service.AppBindService;

/**
 * Fills uid, bduss and ptoken only after ClientInfoUtils.loadClientInfo finishes, then sends the check.
 * checkAppBind already filled the rest of the request.
 */
class AppBindCheckSubmitCallback implements ClientInfoUtils.FinishListener {
    final AppBindManager manager;
    final AppBindCheckRequest request;
    final Account account;
    final AppBindService service;
    final AppBindCheckListener listener;

    AppBindCheckSubmitCallback(AppBindManager manager, AppBindCheckRequest request, Account account,
                               AppBindService service, AppBindCheckListener listener) {
        this.manager = manager;
        this.request = request;
        this.account = account;
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        // These values come from the account passed to checkAppBind, not from the current login.
        request.uid = account.getUid();
        request.bduss = account.getBduss();
        request.ptoken = account.getPtoken();
        // The check outcome goes straight to the listener that checkAppBind received.
        service.checkAppBind(listener, request);
    }
}
