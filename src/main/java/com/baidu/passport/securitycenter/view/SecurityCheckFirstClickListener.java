package com.baidu.passport.securitycenter.view;

import android.view.View;

/**
 * Forwards a click to onLogin, and does nothing while no action listener is set.
 */
class SecurityCheckFirstClickListener implements View.OnClickListener {

	final SecurityCheckView view;

	SecurityCheckFirstClickListener(SecurityCheckView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.checkViewCallback != null) {
			view.checkViewCallback.onLogin();
		}
	}

}
