/*
 * Click listener for reset-password push messages: records a message-center stat event, then
 * starts the setpassword flow with message as its third argument.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

import com.baidu.passport.securitycenter.lock.StatHelper;

class PasswordModifyListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    PasswordModifyListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        StatHelper.onEvent("msg_center", "click_msg_modify_pwd");
        adapter.activity.startFlow("setpassword", "修改密码",
                "message");
    }

}
