package com.baidu.passport.securitycenter.activity;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.SyncConfigResult;

/**
 * Syncs config through the config service off the UI thread, then passes the result to
 * SplashActivity's handler.
 */
class SyncConfigTask extends AsyncTask<Void, Void, SyncConfigResult> {
    final SplashActivity activity;

    SyncConfigTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SyncConfigResult doInBackground(Void... params) {
        return this.activity.syncConfigService.syncConfig();
    }

    @Override
    protected void onPostExecute(SyncConfigResult result) {
        this.activity.handleSyncConfigResult(result);
    }
}
