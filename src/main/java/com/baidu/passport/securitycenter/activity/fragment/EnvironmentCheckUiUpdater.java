/*
 * Puts the environment item of the security check screen into its finished state. It sets the done
 * message and default title, hides the loading indicator and action layout, and shows the result
 * icon and layout. The status shows the already-protecting notice in the already-set color.
 * Because it changes views, it must run on the main thread.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.view.View;

import com.baidu.passport.securitycenter.R;

class EnvironmentCheckUiUpdater implements Runnable {

    EnvironmentCheckUiUpdater(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    final SecurityCheckFragment fragment;

    @Override
    public void run() {
        fragment.envItem.description.setText(R.string.sc_security_my_environment_btn_check_done_msg);
        fragment.envItem.title.setText(R.string.sc_security_my_environment_btn_default_title);
        fragment.envItem.loadingView.setVisibility(View.GONE);
        fragment.envItem.resultIcon.setVisibility(View.VISIBLE);
        fragment.envItem.resultLayout.setVisibility(View.VISIBLE);
        fragment.envItem.actionLayout.setVisibility(View.GONE);
        fragment.envItem.statusText.setText(fragment.getString(R.string.sc_security_checking_notice_already_protecting));
        fragment.envItem.statusText.setTextColor(
                fragment.getResources().getColor(R.color.sc_security_check_item_notice_already_set_color));
    }
}
