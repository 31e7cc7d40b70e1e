/*
 * Runs when client info collection finishes. It starts the account action on the fragment's
 * securityCheckHelper for the current login account, passing a SecurityCheckStateCallback that
 * holds this listener, so later callbacks can reach both the fragment and the username stored
 * here.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.lock.ClientInfoUtils;

class SecurityCheckFinishListener implements ClientInfoUtils.FinishListener {

    final SecurityCheckFragment fragment;
    final String username;

    SecurityCheckFinishListener(SecurityCheckFragment fragment, String username) {
        this.fragment = fragment;
        this.username = username;
    }

    @Override
    public void onFinish() {
        fragment.securityCheckHelper.startAccountAction(new SecurityCheckStateCallback(this),
                null, fragment.prefs.getCurLoginAccount());
    }
}
