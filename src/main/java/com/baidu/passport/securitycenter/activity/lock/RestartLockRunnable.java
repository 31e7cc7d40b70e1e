/*
 * Clears the drawn pattern, then queues the activity's countdownTask on lockView, so the countdown
 * starts with an empty pattern shown.
 */
package com.baidu.passport.securitycenter.activity.lock;

/**
 * Description :　重新开始手势验证的线程
 */
class RestartLockRunnable implements Runnable {
    final VerifyGestureLockActivity.PatternListener listener;

    RestartLockRunnable(VerifyGestureLockActivity.PatternListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.lockView.clearPattern();
        listener.activity.lockView.post(listener.activity.countdownTask);
    }
}
