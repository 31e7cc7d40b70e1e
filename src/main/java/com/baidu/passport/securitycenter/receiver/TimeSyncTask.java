/*
 * Fetches a server time offset with Totp.fetchServerTime on a background thread and, on success,
 * saves it through SecurityPrefs.setRsync on the main thread. A failed fetch leaves the saved
 * offset unchanged and logs null.
 */
package com.baidu.passport.securitycenter.receiver;

import android.content.Context;
import android.os.AsyncTask;

import app.totp.Totp;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.sapi2.utils.Log;

/**
 * 异步任务类，主要用来执行时间同步任务。
 *
 */
class TimeSyncTask extends AsyncTask<Void, Void, Long> {
    final TimeUpdateReceiver receiver;
    final Context context;

    TimeSyncTask(TimeUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected Long doInBackground(Void... params) {
        Long timeOffset = null;
        try {
            timeOffset = Totp.fetchServerTime(10);
        } catch (Exception e) {
            // sync failed, the result stays null
        }

        return timeOffset;
    }

    @Override
    protected void onPostExecute(Long result) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        // A null result, which means the fetch threw, skips the save so the previous offset stays
        // in use.
        if ((prefs != null) && (result != null)) {
            prefs.setRsync(result);
        }
        Log.i("time sync result: " + result);
    }
}
