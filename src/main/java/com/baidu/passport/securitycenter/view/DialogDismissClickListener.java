/*
 * Wraps a button click so the owning upgrade dialog is dismissed first, with any exception from
 * dismiss swallowed, and the click is then passed to the optional listener.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final UpgradePromptDialog dialog;
    final View.OnClickListener listener;

    DialogDismissClickListener(UpgradePromptDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
