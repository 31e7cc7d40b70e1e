package com.baidu.passport.securitycenter.activity;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
	final MainActivity activity;

	OpenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyPendingTransition();
	}
}
