/*
 * Click listener for a push message's guide button; starts the email binding flow in the adapter's
 * activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class BindEmailListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    BindEmailListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("bindemail", "绑定邮箱");
    }

}
