/*
 * Abstract BaseActivity subclass whose constructor and onCreate only call the superclass, so it
 * adds no behavior.
 */
package com.baidu.android.benben.activity;

import android.os.Bundle;

public abstract class HandlerActivity extends BaseActivity {

	public HandlerActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
