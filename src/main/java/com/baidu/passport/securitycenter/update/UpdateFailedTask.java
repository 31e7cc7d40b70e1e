/*
 * Runs on the main thread after an update-check error. In mode 1 it dismisses the progress dialog
 * and shows the failure toast, and it does both only when init created that dialog.
 */
package com.baidu.passport.securitycenter.update;


import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;

class UpdateFailedTask implements Runnable {

    final UpdateCallback callback;

    UpdateFailedTask(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.checker.mode == 1) {
            if (callback.checker.progressDialog != null) {
                UiUtils.dismissDialog(callback.checker.context, callback.checker.progressDialog);
                UiUtils.showToast(R.string.sc_settings_check_update_failed);
            }
        }
    }
}
