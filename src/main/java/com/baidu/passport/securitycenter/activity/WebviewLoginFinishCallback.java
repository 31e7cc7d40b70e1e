/*
 * Completes the "setpassword" path. Once client info has loaded, it finishes the client callback's
 * activity with RESULT_OK and the intent that carries authsid, which was prepared before loading
 * began.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Activity;
import android.content.Intent;

import com.baidu.passport.securitycenter.lock.ClientInfoUtils;

class WebviewLoginFinishCallback implements ClientInfoUtils.FinishListener {

    WebviewLoginFinishCallback(WebviewClientCallback owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    final WebviewClientCallback owner;

    final Intent intent;

    @Override
    public void onFinish() {
        owner.activity.finishWithResult(Activity.RESULT_OK, intent);
    }
}
