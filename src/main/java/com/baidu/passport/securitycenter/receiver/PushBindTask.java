/*
 * Sends one PushBindRequest through PushBindClient on a background thread. On success it records
 * the push start through AppInfoUtils; on failure only the result code is logged.
 */
package com.baidu.passport.securitycenter.receiver;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.PushBindResult;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.network.api.PushBindClient;
import com.baidu.sapi2.utils.Log;

class PushBindTask extends AsyncTask<PushBindRequest, Void, PushBindResult> {
    final SCPushMessageReceiver receiver;
    final Context context;

    PushBindTask(SCPushMessageReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected PushBindResult doInBackground(PushBindRequest... pushBindRequests) {
        PushBindClient client = new PushBindClient(context);
        // Only the first request is sent and any extras are ignored. Calling execute with no
        // requests throws here.
        return client.bindPush(pushBindRequests[0]);
    }

    @Override
    protected void onPostExecute(PushBindResult result) {
        if (!result.isSuccess()) {
            Log.i(result.getCode());
        } else {
            AppInfoUtils.markPushStarted();
        }
    }
}
