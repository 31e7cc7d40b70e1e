package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.R;

/**
 * Toggles the account list between edit mode and normal mode.
 */
class AccountMgrEditListener implements View.OnClickListener {
    final AccountMgrActivity activity;

    AccountMgrEditListener(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Labels are set for the mode being entered. Leaving edit mode restores the edit label and
        // shows the left title button (location 0) again; entering it hides that button.
        if (activity.editMode) {
            activity.titleBar.setRightText(activity
                    .getString(R.string.sc_account_mgr_edit_btn_label));
            activity.titleBar.setVisibility(0, View.VISIBLE);
        } else {
            activity.titleBar.setRightText(activity
                    .getString(R.string.sc_account_mgr_finish_btn_label));
            activity.titleBar.setVisibility(0, View.GONE);
        }
        // The flag flips before the refresh so the list redraws for the new mode.
        activity.editMode = !activity.editMode;
        activity.refreshAccounts();
    }
}
