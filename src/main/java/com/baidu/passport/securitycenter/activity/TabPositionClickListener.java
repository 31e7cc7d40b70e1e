package com.baidu.passport.securitycenter.activity;

import android.view.View;

class TabPositionClickListener implements View.OnClickListener {
	final PushMsgSwipeListener controller;
	final int position;

	TabPositionClickListener(PushMsgSwipeListener controller, int position) {
		this.controller = controller;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		controller.activity.deleteMessage(position);
	}
}
