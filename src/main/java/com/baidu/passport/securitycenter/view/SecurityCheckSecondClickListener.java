package com.baidu.passport.securitycenter.view;

import android.view.View;

/**
 * Forwards a click to onRecheck, and does nothing while no action listener is set.
 */
class SecurityCheckSecondClickListener implements View.OnClickListener {

	final SecurityCheckView view;

	SecurityCheckSecondClickListener(SecurityCheckView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.checkViewCallback != null) {
			view.checkViewCallback.onRecheck();
		}
	}

}
