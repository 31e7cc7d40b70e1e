/*
 * Caller hooks: onReady receives the login activity, and onError receives a code and a message.
 */
package app.login.listener;

import android.app.Activity;

/**
 * 登录回调参数封装。
 */
public abstract class LoginCallback {
	public abstract void onReady(Activity context);

	public abstract void onError(String errNo, String errMsg);
}
