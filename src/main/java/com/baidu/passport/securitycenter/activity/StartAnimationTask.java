package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.lock.AnimUtils;

/**
 * Runnable that starts the quick-auth view's animation, passing 1000L to
 * AnimUtils.createAnimation.
 */
class StartAnimationTask implements Runnable {

    StartAnimationTask(AuthExpressActivity activity) {
        this.activity = activity;
    }

    final AuthExpressActivity activity;

    @Override
    public void run() {
        activity.quickAuthView.startAnimation(AnimUtils.createAnimation(1000L));
    }
}
