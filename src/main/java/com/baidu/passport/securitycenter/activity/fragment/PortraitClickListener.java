/*
 * Click listener bound to one MeFragment whose only action is calling that fragment's
 * showPortraitDialog.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

/**
 * 我Fragment点击监听器
 */
class PortraitClickListener implements View.OnClickListener {

    /**
     * Fragment whose dialog is shown; fixed at construction.
     */
    final MeFragment fragment;

    /**
     * Constructor
     *
     * @param fragment MeFragment
     */
    PortraitClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any click opens the portrait dialog; the clicked view is not inspected.
        fragment.showPortraitDialog();
    }
}
