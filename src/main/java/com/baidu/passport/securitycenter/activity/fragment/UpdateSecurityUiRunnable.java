/*
 * Writes the account security row from the check's problem codes, then puts the next row into its
 * checking look. "nomobile" or "noidcert" take priority and share one message. Otherwise
 * "secondcard" and then "nolivingcert" each get their own message. With none of these four codes,
 * the row shows as fine. The next row to show as checking is the environment row when "secondcard"
 * is present, and the password row otherwise.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.StatHelper;

import java.util.List;

class UpdateSecurityUiRunnable implements Runnable {

    final SecurityCheckFragment fragment;
    final List items;

    UpdateSecurityUiRunnable(SecurityCheckFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.securityItem.titleText.setText(R.string.sc_security_my_security_protection_btn_default_title);
        fragment.securityItem.checkingView.setVisibility(View.GONE);
        fragment.securityItem.resultView.setVisibility(View.VISIBLE);
        fragment.securityItem.detailView.setVisibility(View.VISIBLE);
        // hasProblem starts true and is cleared only when none of the four codes is found, so
        // every problem branch shares the warning block further down.
        boolean hasProblem = true;
        boolean hasSecondCard = false;
        // Example: items ["noidcert", "secondcard"] takes the else branch, because the mobile and
        // ID check comes first. The second card message is therefore not shown.
        if (!(this.items.contains("nomobile") || this.items.contains("noidcert"))) {
            if (this.items.contains("secondcard")) {
                StatHelper.onEvent("account_detection", "problem_second_card");
                fragment.securityItem.descText.setText(R.string.sc_security_my_security_protection_check_done_second_card_msg);
            } else if (this.items.contains("nolivingcert")) {
                StatHelper.onEvent("account_detection", "problem_living_realname");
                fragment.securityItem.descText.setText(R.string.sc_security_my_security_protection_check_done_noface_msg);
            } else {
                hasProblem = false;
            }
        } else {
            fragment.securityItem.descText.setText(R.string.sc_security_my_security_protection_check_done_no_mobile_msg);
            // Both codes share the message set just above, and only the stat event tells them
            // apart. When both codes are present, the nomobile event is logged.
            if (this.items.contains("nomobile")) {
                StatHelper.onEvent("account_detection", "problem_bind_phone");
            } else {
                StatHelper.onEvent("account_detection", "problem_idcard_realname");
            }
        }
        if (hasProblem) {
            fragment.securityItem.warningView.setVisibility(View.VISIBLE);
            fragment.securityItem.noticeText.setText(fragment.getString(R.string.sc_security_global_setting));
            fragment.securityItem.noticeText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_item_notice_unset_color));
        } else {
            // In the no-problem case descText is written only here, since none of the earlier
            // branches set it.
            fragment.securityItem.descText.setText(R.string.sc_security_my_security_protection_check_done_msg);
            fragment.securityItem.warningView.setVisibility(View.GONE);
            fragment.securityItem.noticeText.setText(fragment.getString(R.string.sc_security_global_already_setting));
            fragment.securityItem.noticeText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_item_notice_already_set_color));
        }
        // This is checked apart from the branches above. So "secondcard" still routes the checking
        // state to the environment row even when "nomobile" or "noidcert" took over its message.
        if (this.items.contains("secondcard")) {
            hasSecondCard = true;
        }
        if (hasSecondCard) {
            fragment.envItem.checkingView.setVisibility(View.VISIBLE);
            fragment.envItem.titleText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_list_item_title_color));
            fragment.envItem.titleText.setText(R.string.sc_security_my_environment_btn_checking_title);
        } else {
            fragment.passwordItem.checkingView.setVisibility(View.VISIBLE);
            fragment.passwordItem.titleText.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_list_item_title_color));
            fragment.passwordItem.titleText.setText(R.string.sc_security_my_password_btn_checking_title);
        }
    }
}
