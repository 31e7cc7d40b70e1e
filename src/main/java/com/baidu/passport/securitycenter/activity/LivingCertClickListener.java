/*
 * Opens the living certificate flow. Each click starts the activity's flow named "certificate"
 * with the localized living-cert title.
 */
package com.baidu.passport.securitycenter.activity;

import android.view.View;

import com.baidu.passport.securitycenter.R;

class LivingCertClickListener implements View.OnClickListener {
    final SetSecurityProtectActivity activity;

    LivingCertClickListener(SetSecurityProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startFlow("certificate", activity.getString(
                R.string.sc_operate_living_cert));
    }
}
