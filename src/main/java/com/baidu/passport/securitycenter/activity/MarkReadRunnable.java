/*
 * Marks every unread message in the activity's message list as read and saves each changed one
 * through PushMessageStore; messages that are already read are not written again.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.PushMessageStore;

class MarkReadRunnable implements Runnable {
	final PushMsgListActivity activity;

	MarkReadRunnable(PushMsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (PushMessage message : activity.messages) {
			if (message.isUnread()) {
				message.setUnread(false);
				PushMessageStore.getInstance(activity).updateMessage(message);
			}
		}
	}
}
