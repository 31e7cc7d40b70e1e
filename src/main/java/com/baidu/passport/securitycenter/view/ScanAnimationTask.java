package com.baidu.passport.securitycenter.view;

class ScanAnimationTask implements Runnable {

	final SecurityCheckingScanView view;

	ScanAnimationTask(SecurityCheckingScanView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Moves guardHeight/33 every 30 ms and wraps from past +guardHeight/2 back to -guardHeight/2.
		// With guardHeight 330 the step is 10.
		view.scanOffset += view.guardHeight / 33;
		if (view.scanOffset > view.guardHeight / 2) {
			view.scanOffset = -view.guardHeight / 2;
		}
		view.postInvalidate();
		view.postDelayed(this, 30);
	}

}
