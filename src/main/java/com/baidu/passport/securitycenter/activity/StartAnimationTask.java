package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.lock.UiUtils;

/**
 * Runnable that starts the quick-auth view's animation, passing 1000L to
 * UiUtils.createRotateAnimation.
 */
class StartAnimationTask implements Runnable {

    StartAnimationTask(AuthExpressActivity activity) {
        this.activity = activity;
    }

    final AuthExpressActivity activity;

    @Override
    public void run() {
        activity.quickAuthView.startAnimation(UiUtils.createRotateAnimation(1000L));
    }
}
