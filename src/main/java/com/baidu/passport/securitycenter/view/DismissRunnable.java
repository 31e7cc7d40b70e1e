/*
 * Deferred task that really closes a LoadingDialog and stops its three dot animations;
 * LoadingDialog.dismiss posts it.
 */
package com.baidu.passport.securitycenter.view;

import com.baidu.sapi2.utils.Log;

class DismissRunnable implements Runnable {

    final LoadingDialog dialog;

    DismissRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Any exception from closing the window is logged, so the dot animations below are still
        // cleared.
        try {
            dialog.superDismiss();
        } catch (Exception e) {
            Log.e(e);
        }
        dialog.firstDot.clearAnimation();
        dialog.secondDot.clearAnimation();
        dialog.thirdDot.clearAnimation();
    }
}
