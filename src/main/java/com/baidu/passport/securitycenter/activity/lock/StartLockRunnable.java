/*
 * Queues the activity's countdownTask on lockView to start the countdown, without touching the
 * drawn pattern.
 */
package com.baidu.passport.securitycenter.activity.lock;

/**
 * Description :　将countdownTask post到lockView上
 */
class StartLockRunnable implements Runnable {
    final VerifyGestureLockActivity activity;

    StartLockRunnable(VerifyGestureLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lockView.post(activity.countdownTask);
    }
}
