/*
 * Dismisses the ActionDialog and ignores any exception that raises, then runs the wrapped listener
 * if there is one, so the caller's action runs even when dismissal fails.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final ActionDialog dialog;
    final View.OnClickListener listener;

    DismissOnClickListener(ActionDialog dialog, View.OnClickListener listener) {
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
