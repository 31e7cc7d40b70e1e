/*
 * Click handler that calls checkViewCallback.onRecheck on the SecurityCheckView it was built with.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

/**
 * Forwards a click to onRecheck, and does nothing while no callback is set.
 */
class SecurityCheckRecheckClickListener implements View.OnClickListener {

	final SecurityCheckView view;

	SecurityCheckRecheckClickListener(SecurityCheckView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The callback is read at click time, so one set or replaced later is used by the next
		// click.
		if (view.checkViewCallback != null) {
			view.checkViewCallback.onRecheck();
		}
	}

}
