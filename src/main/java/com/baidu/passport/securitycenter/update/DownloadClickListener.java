/*
 * Confirm button of the upgrade prompt: starts downloading the update in the task's
 * ClientUpdateInfo through the checker's ClientUpdater.
 */
package com.baidu.passport.securitycenter.update;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

    final UpdateResultTask owner;

    DownloadClickListener(UpdateResultTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.checker.clientUpdater.startDownload(owner.info, null);
    }
}
