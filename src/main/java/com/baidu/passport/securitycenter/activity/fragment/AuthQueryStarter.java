/*
 * Once client info is ready, builds and sends an auth query for the fragment's QR auth code. It
 * first replaces currentAccount with the stored bound-list entry of the same uid, so the tokens
 * sent come from that stored copy. It then fills the request and hands it to AuthQueryTask, whose
 * result goes back to the fragment.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;

/**
 * 认证查询启动器
 */
class AuthQueryStarter implements ClientInfoUtils.FinishListener {

    final SecurityCheckFragment fragment;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     */
    AuthQueryStarter(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // Matching is by uid. If no entry matches, currentAccount stays as it was, and if several
        // match, the last one wins.
        for (Account account : fragment.prefs.getBindAccountList()) {
            if (account.getUid().equals(fragment.currentAccount.getUid())) {
                fragment.currentAccount = account;
            }
        }
        AuthQueryRequest request = new AuthQueryRequest();
        // Configuration is applied first. The setters after it add client info, QR auth code,
        // tokens and session id.
        SecurityUtils.applyConfiguration(fragment.hostActivity, request);
        request.setClientInfo(ClientInfoUtils.getClientInfo(fragment.hostActivity, true));
        request.setAuthCode(fragment.qrAuthCode);
        request.setBduss(fragment.currentAccount.getBduss());
        request.setPtoken(fragment.currentAccount.getPtoken());
        request.setStoken(fragment.currentAccount.getStoken());
        request.setSessionId(ClientInfoUtils.getSessionId(fragment.hostActivity));

        new AuthQueryTask(this).execute(request);
    }
}
