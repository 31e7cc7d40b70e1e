package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;

import app.login.listener.LoginCallback;

/**
 * 登录监听器
 */
class MeActivityCallback extends LoginCallback {

    final MeFragment fragment;

    /**
     * Constructor
     *
     * @param fragment MeFragment
     */
    MeActivityCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReady(Activity activity) {
        // pageHelper is released on both outcomes. Only success flags the security check and tool
        // fragments to reload.
        fragment.pageHelper.release();
        fragment.session.setSecCheckFgRecheck(true);
        fragment.session.setToolFgRecheck(true);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        fragment.pageHelper.release();
    }

}
