/*
 * Click listener for a push message's guide button; starts the email rebinding flow in the
 * adapter's activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class RebindEmailListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    RebindEmailListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("rebindemail", "换绑邮箱");
    }

}
