/*
 * Fetches server time off the UI thread and hands it to the activity on the UI thread. Any
 * exception is swallowed and passed on as null, so handleServerTime receives null on failure.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import app.totp.Totp;

class SplashTimeTask extends AsyncTask<Void, Void, Long> {
    final SplashActivity activity;

    SplashTimeTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Void... params) {
        Long time = null;
        try {
            time = Totp.fetchServerTime(10);
        } catch (Exception e) {
        }
        return time;
    }

    @Override
    protected void onPostExecute(Long result) {
        this.activity.handleServerTime(result);
    }
}
