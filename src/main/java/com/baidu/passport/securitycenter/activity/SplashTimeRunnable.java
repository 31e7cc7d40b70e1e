/*
 * Fetches server time with an argument of 10 and stores any non-null result in settings. Any
 * exception is only logged and leaves settings unchanged.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.sapi2.utils.Log;

import app.totp.Totp;

class SplashTimeRunnable implements Runnable {
    final SplashActivity activity;

    SplashTimeRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Long result = Totp.fetchServerTime(10);
            if (result != null) {
                this.activity.settings.setRsync(result);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
