package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.lock.AppInfoUtils;

/**
 * Opens settings when the splash navigation view is clicked.
 */
class SplashNavigationListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashNavigationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppInfoUtils.openSettings(this.activity);
    }
}
