/*
 * Click handler for the end of the intro pages that picks the next step from SplashActivity's
 * current state: show the init progress dialog, go to the main screen or show the init-failed
 * dialog. It then moves that state to INTRO_FINISH. The state field is shared with SplashActivity,
 * which reads and writes it directly.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

class IntroFinishClickListener implements View.OnClickListener {

    IntroFinishClickListener(SplashActivity.IntroPagerAdapter adapter, SplashActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    final SplashActivity.IntroPagerAdapter adapter;

    final SplashActivity activity;

    @Override
    public void onClick(View v) {
        // DEFAULT and any state not listed here both continue startup; only READY_GO_HOME and
        // INIT_FAILED take other paths.
        if (SplashActivity.SplashState.DEFAULT == activity.state) {
            // Example: with state INIT_FAILED a click shows the failed dialog and sets
            // INTRO_FINISH, so a second click falls to the else branch and shows the progress
            // dialog.
            activity.showInitProgressDialog();
        } else if (SplashActivity.SplashState.READY_GO_HOME == activity.state) {
            activity.goToMain();
        } else if (SplashActivity.SplashState.INIT_FAILED == activity.state) {
            activity.showInitFailedDialog();
        } else {
            activity.showInitProgressDialog();
        }
        // Set after the chosen call, so that call still reads the previous state; every click ends
        // in INTRO_FINISH.
        activity.state = SplashActivity.SplashState.INTRO_FINISH;
    }
}
