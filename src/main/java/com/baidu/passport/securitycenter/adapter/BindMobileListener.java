/*
 * Click listener for a push message's guide button; starts the mobile binding flow in the
 * adapter's activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class BindMobileListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    BindMobileListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("bindmobile", "绑定手机");
    }

}
