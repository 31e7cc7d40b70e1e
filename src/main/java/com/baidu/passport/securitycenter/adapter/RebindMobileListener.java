/*
 * Click listener for a push message's guide button; starts the mobile rebinding flow in the
 * adapter's activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class RebindMobileListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    RebindMobileListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("rebindmobile", "换绑手机");
    }

}
