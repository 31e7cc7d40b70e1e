/*
 * Forwards every broadcast it receives to LoginManager.onQuitIntent, which checks the action
 * itself.
 */
package app.login.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuitReceiver extends BroadcastReceiver {
	final LoginManager owner;

	QuitReceiver(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onQuitIntent(intent);
	}
}
