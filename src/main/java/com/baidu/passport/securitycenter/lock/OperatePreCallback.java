/*
 * Reacts to the server's pre-operate answer by result code. The three fields captured at
 * construction are the ones needed to open the operation page later.
 */
package com.baidu.passport.securitycenter.lock;

import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.passport.securitycenter.biz.result.AppOperatePreResult;

/**
 * Pre-operate answer: "0" opens the operation page at the URL the server gave; 63208 (the account
 * is not bound to this device) runs the bind check, whose success starts the operation again; any
 * other answer shows the fail dialog.
 */
class OperatePreCallback implements AppOperatePreListener {
    final AccountBindHelper helper;
    final String action;
    final String title;
    final String from;

    OperatePreCallback(AccountBindHelper helper, String action, String title, String from) {
        this.helper = helper;
        this.action = action;
        this.title = title;
        this.from = from;
    }

    @Override
    public void onResult(AppOperatePreResult result) {
        // Codes are compared as strings, so the numeric 63208 is matched only in its text form
        // "63208".
        if ("0".equals(result.getCode())) {
            helper.hideLoading();
            helper.openWebviewForOperation(result.operateToken, action, title, "load_with_pass_sdk", from);
        } else if ("63208".equals(result.getCode())) {
            // The loading indicator is not hidden on this path; it stays up while the check runs.
            helper.startAction(null, helper.account);
        } else {
            helper.hideLoading();
            helper.showBindFailDialog(result.getMessage());
        }
    }
}
