/*
 * Receives ClientUpdater's results. Completion posts an UpdateResultTask and an error posts an
 * UpdateFailedTask, both onto UpdateChecker.mainHandler. Exceptions and fetch events are only
 * logged.
 */
package com.baidu.passport.securitycenter.update;

import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

class UpdateCallback implements IClientUpdaterCallback {

    final UpdateChecker checker;

    UpdateCallback(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCompleted(ClientUpdateInfo info, RuleInfo ruleInfo) {
        Log.d(UpdateChecker.TAG, "IClientUpdaterCallback onCompleted");
        // Posting to the main looper keeps the dialog work in UpdateResultTask on the UI thread,
        // whichever thread delivers this call.
        UpdateChecker.mainHandler.post(new UpdateResultTask(this, info));
    }

    @Override
    public void onError(JSONObject error) {
        Log.d(UpdateChecker.TAG, "IClientUpdaterCallback onError");
        UpdateChecker.mainHandler.post(new UpdateFailedTask(this));
    }

    @Override
    public void onException(JSONObject exception) {
        Log.d(UpdateChecker.TAG, "IClientUpdaterCallback onException");
    }

    @Override
    public void onFetched(JSONObject result) {
        Log.d(UpdateChecker.TAG, "IClientUpdaterCallback onFetched");
    }

}
