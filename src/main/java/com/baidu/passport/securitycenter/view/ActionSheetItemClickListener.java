/*
 * Passes a row tap to the sheet's item listener after tagging the tapped view with that row's
 * item; if no listener is set, the tap is ignored.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class ActionSheetItemClickListener implements View.OnClickListener {
    final ActionSheetDialog dialog;
    final ActionSheetDialog.ActionSheetItem item;

    ActionSheetItemClickListener(ActionSheetDialog dialog, ActionSheetDialog.ActionSheetItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (dialog.itemClickListener != null) {
            v.setTag(item);
            dialog.itemClickListener.onClick(v);
        }
    }
}
