/*
 * Click handler for the bottom navigation bar mask: any click hides the face login guide on the
 * MainActivity given at construction.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class BottomNavBarMaskClickListener implements View.OnClickListener {
	final MainActivity activity;

	BottomNavBarMaskClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideFaceLoginGuide();
	}
}
