/*
 * Handles the reject button of an auth prompt: it stores REJECT as the fragment's pending decision
 * and then asks the fragment to submit the auth request.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;

/**
 * 拒绝点击监听器
 */
class RejectClickListener implements View.OnClickListener {

    final SecurityCheckFragment fragment;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     */
    RejectClickListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.authAction = AuthConfirmRequest.Decision.REJECT;
        fragment.submitAuthRequest();
    }
}
