/*
 * Click handler that calls checkViewCallback.onLogin on the SecurityCheckView it was built with.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

/**
 * Forwards a click to onLogin, and does nothing while no callback is set.
 */
class SecurityCheckLoginClickListener implements View.OnClickListener {

	final SecurityCheckView view;

	SecurityCheckLoginClickListener(SecurityCheckView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The callback is read at click time, so one set after the listener was attached is still
		// used.
		if (view.checkViewCallback != null) {
			view.checkViewCallback.onLogin();
		}
	}

}
