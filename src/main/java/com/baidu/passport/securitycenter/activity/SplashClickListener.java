package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Click handler that starts the splash init task.
 */
class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startInitTask();
    }
}
