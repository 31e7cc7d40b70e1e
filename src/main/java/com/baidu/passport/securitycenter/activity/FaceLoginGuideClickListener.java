/*
 * Click handler for the face login guide that switches MainActivity to the fragment mapped to the
 * second tab, then marks that tab as checked.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.R;

class FaceLoginGuideClickListener implements View.OnClickListener {
	final MainActivity activity;

	FaceLoginGuideClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchFragment(activity.fragmentClasses.get(R.id.tab_second));
		activity.secondTab.setChecked(true);
	}
}
