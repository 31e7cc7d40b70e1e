/*
 * Handles the server reply to a face-login switch change, showing and hiding the shared loading
 * dialog and setting the toggle to the new state.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.SapiResult;

class FaceSwitchCallback implements SapiCallback<SapiResult> {

    final FaceSwitchFinishListener parent;

    FaceSwitchCallback(FaceSwitchFinishListener parent) {
        this.parent = parent;
    }


    @Override
    public void onFailure(SapiResult result) {
        Toast.makeText(parent.activity, result.getResultMsg(), Toast.LENGTH_LONG).show();
        UiUtils.dismissDialog(parent.activity, parent.activity.loadingDialog);
    }

    @Override
    public void onStart() {
        parent.activity.loadingDialog = new LoadingDialog(parent.activity);
        parent.activity.loadingDialog.setMessage(parent.activity.getString(R.string.sc_common_loading_tip));
        parent.activity.loadingDialog.showLoading();
    }

    @Override
    public void onSuccess(SapiResult result) {
        // parent.statusResult holds the state before the change: true means the switch was just
        // turned off, false means it was turned on.
        if (parent.statusResult.faceLoginSwitch) {
            // 关闭时
            parent.activity.toggleButton.setChecked(false);
            // toggleHandled makes the next touch fetch a fresh status, because the cached
            // statusResult still shows the old state.
            parent.activity.toggleHandled = true;
        } else {
            parent.activity.showEnableDialog();
            parent.activity.toggleButton.setChecked(true);
            parent.activity.toggleHandled = true;
        }
        UiUtils.dismissDialog(parent.activity, parent.activity.loadingDialog);
    }

    @Override
    public void onFinish() {

    }
}
