/*
 * Abstract base application that logs a message through AppLogger when the system reports low
 * memory.
 */
package com.baidu.android.benben;

import android.app.Application;

import com.baidu.android.benben.util.AppLogger;

public abstract class DroidApplication extends Application {
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppLogger.log("app on low memory");
	}
}
