/*
 * Replaces a web view's progress bar with its timeout view, skipping whichever of the two is null.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class WebViewToggleTask implements Runnable {

	final SCWebView view;

	WebViewToggleTask(SCWebView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressBar != null) {
			view.progressBar.setVisibility(View.GONE);
		}
		if (view.timeoutView != null) {
			view.timeoutView.setVisibility(View.VISIBLE);
		}
	}
}
