/*
 * Sends one push-bind request through the manager's pushService on a background thread, then
 * passes the result to logPushResult on the main thread. Only the first request given to execute
 * is used.
 */
package app.login.impl;

import android.os.AsyncTask;

import com.baidu.passport.securitycenter.biz.result.PushBindResult;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;

class PushBindTask extends AsyncTask<PushBindRequest, Void, PushBindResult> {
	final LoginManager owner;

	PushBindTask(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	protected PushBindResult doInBackground(PushBindRequest... pushBindRequests) {
		return owner.pushService.bindPush(pushBindRequests[0]);
	}

	@Override
	protected void onPostExecute(PushBindResult result) {
		owner.logPushResult(result);
	}
}
