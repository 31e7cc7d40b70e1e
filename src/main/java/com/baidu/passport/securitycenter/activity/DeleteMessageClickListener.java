/*
 * Click handler that deletes the push message at the position fixed when the listener was created,
 * through the activity held by its PushMsgSwipeListener.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class DeleteMessageClickListener implements View.OnClickListener {
	final PushMsgSwipeListener controller;
	final int position;

	DeleteMessageClickListener(PushMsgSwipeListener controller, int position) {
		this.controller = controller;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		controller.activity.deleteMessage(position);
	}
}
