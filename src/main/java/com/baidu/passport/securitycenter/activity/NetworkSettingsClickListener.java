/*
 * Hands the SplashActivity to AppInfoUtils.openSettings, which starts the system wireless settings
 * screen from that activity; the clicked view is ignored.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.lock.AppInfoUtils;

/**
 * Opens settings from the init-failed dialog's network settings button.
 */
class NetworkSettingsClickListener implements View.OnClickListener {
    final SplashActivity activity;

    NetworkSettingsClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppInfoUtils.openSettings(this.activity);
    }
}
