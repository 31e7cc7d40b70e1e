/*
 * On the first start, shows the intro page, marks it shown in settings and sets the INTRO_START
 * state. It then always decides the next splash step.
 */
package com.baidu.passport.securitycenter.activity;

class SplashStartupRunnable implements Runnable {
    final SplashActivity activity;

    SplashStartupRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.settings.isIntroPageShown()) {
            this.activity.showIntroPage();
            this.activity.settings.setIntroPageShown(true);
            this.activity.state = SplashActivity.SplashState.INTRO_START;
        }
        this.activity.decideNextStep();
    }
}
