package com.baidu.passport.securitycenter.activity;

import android.view.View;

class SplashClickListener2 implements View.OnClickListener {

    SplashClickListener2(SplashActivity.IntroPagerAdapter adapter, SplashActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    final SplashActivity.IntroPagerAdapter adapter;

    final SplashActivity activity;

    @Override
    public void onClick(View v) {
        // DEFAULT and any state not listed here both continue startup; only READY_GO_HOME and
        // INIT_FAILED take other paths.
        if (SplashActivity.SplashState.DEFAULT == adapter.outer.state) {
            adapter.outer.continueStartup();
        } else if (SplashActivity.SplashState.READY_GO_HOME == adapter.outer.state) {
            adapter.outer.goHome();
        } else if (SplashActivity.SplashState.INIT_FAILED == adapter.outer.state) {
            adapter.outer.handleInitFailed();
        } else {
            adapter.outer.continueStartup();
        }
        // Set after the chosen call, so that call still reads the previous state; every click ends
        // in INTRO_FINISH.
        adapter.outer.state = SplashActivity.SplashState.INTRO_FINISH;
    }
}
