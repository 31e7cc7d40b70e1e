/*
 * Click handler for the expired-QR state of SecurityCheckFragment that sends the user back through
 * openQrScanner.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

/**
 * 点击后打开扫码页的监听器
 */
class ExpiredQrRescanListener implements View.OnClickListener {

    /**
     * Fragment whose scanner is opened; fixed at construction.
     */
    final SecurityCheckFragment fragment;

    /**
     * Constructor
     *
     * @param fragment SecurityCheckFragment
     */
    ExpiredQrRescanListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any click opens the QR scanner; the view itself is not inspected.
        fragment.openQrScanner();
    }
}
