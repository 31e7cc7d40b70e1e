/*
 * Clears the drawn pattern on the gesture activity's lockView and re-enables input, reaching the
 * activity through the given PatternListener.
 */
package com.baidu.passport.securitycenter.activity.lock;

/**
 * Description :　重置手势线程
 */
class ResetLockRunnable implements Runnable {
    final VerifyGestureLockActivity.PatternListener listener;

    ResetLockRunnable(VerifyGestureLockActivity.PatternListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.lockView.clearPattern();
        listener.activity.lockView.enableInput();
    }
}
