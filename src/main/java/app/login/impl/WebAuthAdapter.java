/*
 * Receives the outcome of the web login. A failure is shown and passed to the callback, while a
 * success records the login activity and continues with the session check only in login mode 0.
 */
package app.login.impl;

import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

import app.login.listener.LoginCallback;

/**
 * 认证回调代码处理。
 */
class WebAuthAdapter extends WebAuthListener {
	final LoginCallback callback;
	final LoginManager outer;

	WebAuthAdapter(LoginManager outer, LoginCallback callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	public void beforeSuccess(SapiAccount account) {
	}

	@Override
	public void onFailure(WebAuthResult result) {
		// Code -301 skips the toast but is still reported to the callback, as the string "-301".
		if (result.getResultCode() != -301)
			UiUtils.showToast(String.format("%s(%d)", result.getResultMsg(), result.getResultCode()));
		if (callback != null) {
			callback.onError(result.getResultCode() + "", result.getResultMsg());
		}
	}

	@Override
	public void onSuccess(WebAuthResult result) {
		outer.activity = result.activity;
		if (outer.loginMode == 0) {
			outer.checkSessionLogin();
		}
	}
}
