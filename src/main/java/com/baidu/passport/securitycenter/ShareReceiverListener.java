/*
 * Reacts to an incoming account share from the SAPI account manager by making the application run
 * its SAPI initialization again.
 */
package com.baidu.passport.securitycenter;

import com.baidu.sapi2.SapiAccountManager;

/**
 * 分享登录接收软件，分享回调监听
 *
 */
class ShareReceiverListener implements SapiAccountManager.ReceiveShareListener {
    final SCApplication application;

    ShareReceiverListener(SCApplication application) {
        this.application = application;
    }

    @Override
    public void onReceiveShare() {
        application.initSapi();
    }
}
