/*
 * Delayed task posted after each drawing on the setup screen. It clears lockView, re-enables input
 * and attaches the pattern listener again, reaching all three through the listener's activity
 * field.
 */
package com.baidu.passport.securitycenter.activity.lock;

class SetUpGestureResetTask implements Runnable {
    final SetUpGestureLockActivity.PatternListener listener;


    SetUpGestureResetTask(SetUpGestureLockActivity.PatternListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.lockView.clearPattern();
        listener.activity.lockView.enableInput();
        listener.activity.lockView.setOnPatternListener(listener.activity.patternListener);
    }

}
