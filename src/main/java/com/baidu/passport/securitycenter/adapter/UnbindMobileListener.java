/*
 * Click listener for a push message's guide button; starts the mobile unbinding flow in the
 * adapter's activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class UnbindMobileListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    UnbindMobileListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("unbindmobile", "解绑手机");
    }

}
