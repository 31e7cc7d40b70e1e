/*
 * Reacts to the outcome of bindHelper's account action. Cancel revalidates the current account and
 * reports error -10001, retry closes the login activity, and success saves and binds the account
 * before notifying the caller.
 */
package app.login.impl;

import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;

/**
 * 登录状态变化处理
 */
class LoginStateListener extends AccountBindHelper.BindListener {
	final LoginManager owner;

	LoginStateListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		owner.validateLoginAccounts();
		if (owner.loginListener != null) {
			owner.loginListener.onError("-10001", "您已取消操作");
		}
	}

	@Override
	public void onRetry() {
		if (owner.activity != null) owner.activity.finish();
	}

	@Override
	public void onSuccess() {
		owner.finishLogin();

		if (owner.loginListener != null) {
			owner.loginListener.onReady(owner.activity);
			AppInfoUtils.startPush();
			owner.bindHelper.hideLoading();
		}
	}
}
