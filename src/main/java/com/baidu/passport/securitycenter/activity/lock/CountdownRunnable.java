/*
 * Counts down the retry delay kept in the activity's prefs, one second per run. While it is
 * positive, each run lowers it by one, shows the remaining time through showError, and reposts
 * itself on lockView after 1000 ms.
 */
package com.baidu.passport.securitycenter.activity.lock;

import com.baidu.passport.securitycenter.R;

/**
 * Description :　锁定时候倒计时的线程
 */
class CountdownRunnable implements Runnable {
    final VerifyGestureLockActivity activity;

    CountdownRunnable(VerifyGestureLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The prefs value is the only counter between runs, so a stored 300 becomes 299 here and
        // is shown by passing 299 * 1000 = 299000 ms to timeFormat.
        if (activity.prefs.getAppLockNextRetryDelaySeconds() > 0) {
            activity.prefs.setAppLockNextRetryDelaySeconds(activity.prefs.getAppLockNextRetryDelaySeconds() - 1);
            activity.showError(
                    String.format(activity.getString(R.string.sc_app_lock_verify_status_text_retry_5_minutes_later),
                            5,
                            activity.timeFormat.format(activity.prefs.getAppLockNextRetryDelaySeconds() * 1000)), false);
            // Reposting this same instance keeps a single chain of ticks.
            activity.lockView.postDelayed(this, 1000);
        } else {
            // At zero the loop ends: resetRetryAllowance and refreshLockState run, and any pending
            // post is removed.
            activity.resetRetryAllowance();
            activity.refreshLockState();
            activity.lockView.removeCallbacks(this);
        }
    }
}
