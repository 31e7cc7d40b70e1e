/*
 * Login callback bound to one MeFragment, using its loginManager and prefs fields directly; it
 * does no UI work itself.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;

import app.login.listener.LoginCallback;

/**
 * 登录监听器
 */
class MeLoginCallback extends LoginCallback {

    /**
     * Both callbacks dereference this fragment's loginManager and prefs without null checks, so
     * both must be set before a callback fires.
     */
    final MeFragment fragment;

    /**
     * Constructor
     *
     * @param fragment MeFragment
     */
    MeLoginCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReady(Activity activity) {
        // loginManager is released on both outcomes. Only success flags the security check and tool
        // fragments to reload.
        fragment.loginManager.release();
        fragment.prefs.setSecCheckFgRecheck(true);
        fragment.prefs.setToolFgRecheck(true);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        fragment.loginManager.release();
    }

}
