/*
 * Runs on the main thread after a completed check. In mode 1 it first dismisses the progress
 * dialog, then acts on info.mStatus. "1" shows an upgrade prompt whose positive button starts the
 * download. "0" toasts that there is no update, but only in mode 1. A null info or any other
 * status shows nothing more.
 */
package com.baidu.passport.securitycenter.update;


import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.UpgradePromptDialog;

class UpdateResultTask implements Runnable {
    final UpdateCallback callback;
    final ClientUpdateInfo info;

    UpdateResultTask(UpdateCallback callback, ClientUpdateInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        if (callback.checker.mode == 1) {
            if (callback.checker.progressDialog != null) {
                UiUtils.dismissDialog(callback.checker.context, callback.checker.progressDialog);
            }
        }

        if (info != null) {

            // "1".equals keeps a null mStatus from matching either branch.
            if ("1".equals(info.mStatus)) {

                UpgradePromptDialog newDialog = new UpgradePromptDialog(callback.checker.context);
                // The title is the default title directly followed by mVername, with no separator
                // added.
                newDialog.setTitleText(callback.checker.context.getString(R.string.baidu_upgrade_dialog_default_title) +
                        info.mVername);
                newDialog.setContentText(info.mChangelog);
                newDialog.setCancelButton(null);
                // DownloadClickListener reads info from this task, so the download uses this
                // check's result.
                newDialog.setPositiveButton(callback.checker.context.getString(R.string.baidu_upgrade_dialog_btn_sure),
                        new DownloadClickListener(this));
                newDialog.show();
            } else if ("0".equals(info.mStatus)) {
                if (callback.checker.mode == 1) {
                    UiUtils.showToast(R.string.sc_settings_no_update_available);
                }
            }

        }
    }

}
