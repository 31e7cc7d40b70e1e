/*
 * Screen that shows the app's current date and time and lets the user sync it with the server.
 * updateDisplay formats ClientInfoUtils.getCurrentTime as a date and an HH:mm time. The button
 * runs syncTime, which does the work on an RxJava io thread and delivers it on the main thread.
 * handleSyncResult then closes the loading dialog, records a stat event and stores the returned
 * value via setRsync.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.utils.SapiUtils;

import java.text.SimpleDateFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TimeCalibrationActivity extends SCBaseActivity {
	private Dialog progressDialog;
	private SecurityPrefs settings;
	private TextView dateText;
	private TextView timeText;

	final void updateDisplay() {
		// getCurrentTime is in seconds, so it is scaled to milliseconds for the formatter; for
		// example, 1,700,000,000 becomes 1,700,000,000,000.
		final long now = ClientInfoUtils.getCurrentTime(this) * 1000;
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		dateText.setText(dateFormat.format(now));
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		timeText.setText(timeFormat.format(now));
	}

	private void syncTime() {
		// Without a network nothing is sent, and no stat event or dialog is created.
		if (!SapiUtils.hasActiveNetwork(this)) {
			UiUtils.showToast(R.string.sc_common_network_not_available);
			return;
		}
		StatHelper.onEvent("sync_time", "sync");
		final LoadingDialog dialog = new LoadingDialog(TimeCalibrationActivity.this);
		dialog.setMessage("校准中");
		dialog.showLoading();
		// Kept in a field so handleSyncResult can dismiss this same dialog.
		progressDialog = dialog;

		// observeOn with delayError false and a buffer of 50 delivers to TimeCalibrationObserver
		// on the main thread, so it may touch views.
		Observable.create(new TimeCalibrationSource(TimeCalibrationActivity.this)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread(), false, 50).subscribe(new TimeCalibrationObserver(TimeCalibrationActivity.this));
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		titleBar.setTitle("校准时间");
		titleBar.setBackClickListener(this);

		dateText = (TextView) findViewById(R.id.date);
		timeText = (TextView) findViewById(R.id.time);

		updateDisplay();
		findViewById(R.id.btn).setOnClickListener(new SyncClickListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_time_calibration);

		settings = SecurityPrefs.getInstance(this);
		setupViews();
	}

	void handleSyncResult(Long result) {
		UiUtils.dismissDialog(TimeCalibrationActivity.this, progressDialog);
		// A null result counts as failure: it is logged as fail, shown as a toast, and the stored
		// value is left unchanged.
		StatHelper.onEvent("sync_time", result == null ? "fail" : "success");
		if (null != result) {
			settings.setRsync(result);
			ActionDialog alertDialog = new ActionDialog(TimeCalibrationActivity.this);
			alertDialog.setContent("时间校准成功");
			alertDialog.setPositiveButton("确定", null);
			alertDialog.show();
		}
		else {
			UiUtils.showToast(R.string.sc_settings_sync_time_faliure);
		}
	}
    
    private class SyncClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            syncTime();
        }
    }
}
