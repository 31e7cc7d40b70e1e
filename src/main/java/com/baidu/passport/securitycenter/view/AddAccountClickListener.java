/*
 * Handles the add-account entry by tagging the view with a new text-only item carrying a fixed
 * marker label, then calling the sheet's listener when one is set.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    final ActionSheetDialog dialog;

    AddAccountClickListener(ActionSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.itemClickListener != null) {
            v.setTag(new ActionSheetDialog.ActionSheetItem("add_account_from_action_sheet_dialog"));
            dialog.itemClickListener.onClick(v);
        }
    }
}
