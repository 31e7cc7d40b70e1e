/*
 * Click listener for a push message's guide button; starts the email unbinding flow in the
 * adapter's activity.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

class UnbindEmailListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    UnbindEmailListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.startFlow("unbindemail", "解绑邮箱");
    }

}
