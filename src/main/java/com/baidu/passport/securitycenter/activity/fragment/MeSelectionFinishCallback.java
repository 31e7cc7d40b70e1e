/*
 * After an unbind pass finishes on the Me screen, sends the user to login when no bound account
 * remains. Otherwise it opens the navigation request given at construction.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.unbind.AccountUnbinder;
import com.baidu.passport.securitycenter.model.NavigationRequest;

/**
 * 账号列表处理完成后的回调
 */
class MeSelectionFinishCallback implements AccountUnbinder.UnbindFinishListener {

    final MeFragment fragment;
    final NavigationRequest item;

    /**
     * Constructor
     *
     * @param fragment MeFragment
     * @param item     NavigationRequest
     */
    MeSelectionFinishCallback(MeFragment fragment, NavigationRequest item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onFinish() {
        if (fragment.prefs.getBindAccountList().isEmpty()) {
            fragment.doLogin();
        } else {
            fragment.gotoRequest(item);
        }
    }
}
