/*
 * Shows the outcome of the password check on the security check screen, then puts the environment
 * item into its checking state. The list holds problem codes from the check, and "socialworklib"
 * takes precedence over "nopasswd". Either code shows the action layout and an unset-colored
 * status. With neither code, the item shows the done message and the already-set status. Because
 * it changes views, it must run on the main thread.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.StatHelper;

import java.util.List;

class PasswordCheckUiUpdater implements Runnable {

    PasswordCheckUiUpdater(SecurityCheckFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    final SecurityCheckFragment fragment;

    final List list;

    @Override
    public void run() {
        fragment.passwordItem.title.setText(R.string.sc_security_my_password_btn_default_title);
        fragment.passwordItem.loadingView.setVisibility(View.GONE);
        fragment.passwordItem.resultIcon.setVisibility(View.VISIBLE);
        fragment.passwordItem.resultLayout.setVisibility(View.VISIBLE);
        // Only the first matching code is logged and displayed. For example, a list holding both
        // "socialworklib" and "nopasswd" logs only problem_social_lib and shows the
        // social-work-lib message.
        boolean checkFailed = list.contains("socialworklib");
        if (checkFailed) {
            StatHelper.onEvent("account_detection", "problem_social_lib");
            fragment.passwordItem.description.setText(R.string.sc_security_my_password_check_done_social_work_lib_msg);
        } else {
            checkFailed = list.contains("nopasswd");
            if (checkFailed) {
                StatHelper.onEvent("account_detection", "problem_set_pwd");
                fragment.passwordItem.description.setText(R.string.sc_security_my_password_check_done_no_pwd_msg);
            }
        }
        if (checkFailed) {
            fragment.passwordItem.actionLayout.setVisibility(View.VISIBLE);
            fragment.passwordItem.statusText.setText(fragment.getString(R.string.sc_security_global_setting));
            fragment.passwordItem.statusText.setTextColor(
                    fragment.getResources().getColor(R.color.sc_security_check_item_notice_unset_color));
        } else {
            fragment.passwordItem.description.setText(R.string.sc_security_my_password_check_done_msg);
            fragment.passwordItem.actionLayout.setVisibility(View.GONE);
            fragment.passwordItem.statusText.setText(fragment.getString(R.string.sc_security_global_already_setting));
            fragment.passwordItem.statusText.setTextColor(
                    fragment.getResources().getColor(R.color.sc_security_check_item_notice_already_set_color));
        }
        // The environment item switches to its checking look here, right after the password result
        // is shown. EnvironmentCheckUiUpdater later hides this loading view again.
        fragment.envItem.loadingView.setVisibility(View.VISIBLE);
        fragment.envItem.title.setTextColor(fragment.getResources().getColor(R.color.sc_security_check_list_item_title_color));
        fragment.envItem.title.setText(R.string.sc_security_my_environment_btn_checking_title);
    }
}
