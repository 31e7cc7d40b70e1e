/*
 * Fills in the login protection row once its check is done, then moves the checking state on to
 * the next row. It hides checkingView and shows the result and detail views. It then picks one of
 * two looks depending on whether the problem list contains "nologinprotect".
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.StatHelper;

import java.util.List;

class UpdateProtectionUiRunnable implements Runnable {

    final SecurityCheckFragment fragment;
    /**
     * Problem codes from the check. contains() compares with equals, so a code must match exactly,
     * for example "nologinprotect".
     */
    final List items;

    UpdateProtectionUiRunnable(SecurityCheckFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.protectItem.titleText.setText(R.string.sc_security_my_protection_btn_default_title);
        fragment.protectItem.checkingView.setVisibility(View.GONE);
        fragment.protectItem.resultView.setVisibility(View.VISIBLE);
        fragment.protectItem.detailView.setVisibility(View.VISIBLE);
        // With the code present, the row shows the off message, the warning view and a turn-on
        // notice in the unset color, and a problem event is logged. Otherwise the warning is
        // hidden and the notice says protection is already on, in the set color.
        if (this.items.contains("nologinprotect")) {
            StatHelper.onEvent("account_detection", "problem_login_protect");
            fragment.protectItem.descText.setText(R.string.sc_security_my_protection_btn_check_done_off_msg);
            fragment.protectItem.warningView.setVisibility(View.VISIBLE);
            fragment.protectItem.noticeText.setText(fragment.getString(R.string.sc_security_checking_notice_turn_on));
            fragment.protectItem.noticeText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_item_notice_unset_color));
        } else {
            fragment.protectItem.descText.setText(R.string.sc_security_my_protection_btn_check_done_msg);
            fragment.protectItem.warningView.setVisibility(View.GONE);
            fragment.protectItem.noticeText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_item_notice_already_set_color));
            fragment.protectItem.noticeText.setText(fragment.getString(R.string.sc_security_checking_notice_already_turn_on));
        }
        // The security row is switched to its checking look here. UpdateSecurityUiRunnable later
        // writes its results.
        fragment.securityItem.checkingView.setVisibility(View.VISIBLE);
        fragment.securityItem.titleText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_list_item_title_color));
        fragment.securityItem.titleText.setText(R.string.sc_security_my_security_protection_btn_checking_title);
    }
}
