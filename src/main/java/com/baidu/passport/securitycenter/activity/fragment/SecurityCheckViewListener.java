/*
 * Routes the check view's callbacks to the fragment. A login request goes to onPortraitClick. A
 * recheck restores the default state first and then starts a new account security query.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.view.SecurityCheckView;

class SecurityCheckViewListener implements SecurityCheckView.CheckViewCallback {

    final SecurityCheckFragment fragment;

    SecurityCheckViewListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogin() {
        fragment.onPortraitClick();
    }

    @Override
    public void onRecheck() {
        fragment.showDefaultState();
        fragment.queryAccountSecurity();
    }
}
