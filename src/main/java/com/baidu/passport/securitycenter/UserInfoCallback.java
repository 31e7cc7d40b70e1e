/*
 * Drives AuthActivty's user info request: onStart shows a loading dialog, onFinish dismisses it,
 * success starts the portrait download, and an expired login ends the authorization with code
 * -603. A plain failure leaves the screen as it is.
 */
package com.baidu.passport.securitycenter;

import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

class UserInfoCallback extends GetUserInfoCallback {

    final AuthActivty activity;

    UserInfoCallback(AuthActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        UiUtils.dismissDialog(activity, activity.loadingDialog);
    }

    @Override
    public void onStart() {
        // Created and shown on first use; later starts reuse it and show it again only while the
        // activity is not finishing and the dialog is hidden.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setMessageRes(R.string.sc_common_loading_dialog_msg_text);
            activity.loadingDialog.showLoading();
        }
        if (!activity.isFinishing() && !activity.loadingDialog.isShowing()) {
            activity.loadingDialog.showLoading();
        }
    }

    @Override
    public void onSuccess(GetUserInfoResult result) {
        activity.loadPortrait(result.portraitHttps);
    }

    @Override
    public void onFailure(GetUserInfoResult result) {
    }

    @Override
    public void onBdussExpired(GetUserInfoResult result) {
        activity.result.setResultCode("-603");
        //当前帐号登录态已失效，请重新绑定后重试
        activity.result.setResultMsg("\u5f53\u524d\u5e10\u53f7\u767b\u5f55\u6001\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u7ed1\u5b9a\u540e\u91cd\u8bd5");
        // Ends the authorization with code -603, handing the caller the shared result string and
        // closing the screen.
        activity.finishWithResult(activity.result.toResultString());
    }
}
