/*
 * Ignores the command's contents, starts a bind flow on the activity with a set-password source,
 * and returns null.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.lock.AccountBindHelper;

/**
 * 处理 sapi_action_record_modify_pwd 动作
 */
class SetPasswordAction extends BaseWebviewActivity.ActionHandler {
    final BaseWebviewActivity activity;

    SetPasswordAction(BaseWebviewActivity activity) {
        // ActionHandler is an inner class, so its enclosing instance has to be supplied through
        // the activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public String handle(BaseWebviewActivity.BridgeCommand command) {
        AccountBindHelper bindHelper = new AccountBindHelper(activity);
        bindHelper.startBindWithSource("setpassword", "修改密码", "history");
        return null;
    }
}
