/*
 * Receives the face-login status check and keeps the activity's loading dialog and statusResult in
 * step with it. On the first load the result only sets the toggle; afterwards it goes to
 * handleStatus.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.FaceLoginStatusResult;

/**
 * 回调类，“ onStart”用于显示加载状态，“ onSuccess”和“ onFailure”用于隐藏读取状态
 * 接口检查结果为faceLoginSwitch = true（已打开），如果弹出提示提示是否关闭
 * 如果faceLoginSwitch = false（未打开），则执行纯SDK逻辑
 */
class FaceLoginStatusCallback implements SapiCallback<FaceLoginStatusResult> {

    final FaceLoginActivity activity;

    FaceLoginStatusCallback(FaceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Replaces the activity's loadingDialog so the failure and success paths dismiss this one.
        activity.loadingDialog = new LoadingDialog(activity);
        activity.loadingDialog.setMessage(activity.getString(R.string.sc_common_loading_tip));
        activity.loadingDialog.showLoading();
    }

    @Override
    public void onFailure(FaceLoginStatusResult result) {
        UiUtils.dismissDialog(activity, activity.loadingDialog);
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(FaceLoginStatusResult result) {
        // Cached before branching so later touches can reuse it without a network call.
        activity.statusResult = result;

        if (activity.initialLoad) {
            if (result.faceLoginSwitch) {
                // 已开启
                activity.toggleButton.setChecked(true);
            } else {
                // 已关闭
                activity.toggleButton.setChecked(false);
            }
            // Cleared only on success, so after a failed first check the next touch fetches status
            // again and still only syncs the toggle.
            activity.initialLoad = false;
        } else {
            activity.handleStatus(result);
        }
        UiUtils.dismissDialog(activity, activity.loadingDialog);
    }

    @Override
    public void onFinish() {

    }
}
