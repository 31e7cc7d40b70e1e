/*
 * Retry button handler: each click calls startInitTask again on the SplashActivity given at
 * construction, ignoring the clicked view.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

/**
 * Click handler that starts the splash init task.
 */
class InitRetryClickListener implements View.OnClickListener {
    final SplashActivity activity;

    InitRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startInitTask();
    }
}
