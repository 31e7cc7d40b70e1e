/*
 * Sends a bind request as the finish callback of ClientInfoUtils.loadClientInfo.
 * AppBindManager.appBind uses it on the logged-in path after filling uid, bduss and ptoken.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.passport.securitycenter.api.request.AppBindRequest;
import com.baidu.passport.securitycenter.api.service.AppBindService;

/**
 * Sends a bind request that is already complete once ClientInfoUtils.loadClientInfo finishes. No request
 * field changes here.
 */
class AppBindSubmitCallback implements ClientInfoUtils.FinishListener {
    final AppBindManager manager;
    final AppBindService service;
    final AppBindListener listener;
    final AppBindRequest request;

    AppBindSubmitCallback(AppBindManager manager, AppBindService service, AppBindListener listener, AppBindRequest request) {
        this.manager = manager;
        this.service = service;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onFinish() {
        // The bind outcome goes straight to the listener passed to appBind.
        service.appBind(listener, request);
    }
}
