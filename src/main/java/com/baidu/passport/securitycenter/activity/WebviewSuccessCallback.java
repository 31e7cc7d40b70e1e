/*
 * After a successful unbind, sets both the security-check recheck flag and the tool recheck flag
 * in SecurityPrefs to true. It does not touch any view.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;

class WebviewSuccessCallback implements AccountUnbinder.UnbindSuccessListener {

    WebviewSuccessCallback(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    final BaseWebviewActivity activity;

    @Override
    public void onSuccess() {
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(activity);
        securityPrefs.setSecCheckFgRecheck(true);
        securityPrefs.setToolFgRecheck(true);
    }
}
