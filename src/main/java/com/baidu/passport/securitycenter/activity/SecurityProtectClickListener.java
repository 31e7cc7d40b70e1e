/*
 * Picks the flow that the protection button starts, from the activity's second-card flag and its
 * stored security mobile.
 */
package com.baidu.passport.securitycenter.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.passport.securitycenter.R;

class SecurityProtectClickListener implements View.OnClickListener {
    final SetSecurityProtectActivity activity;

    SecurityProtectClickListener(SetSecurityProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The second-card state wins over any mobile. Otherwise, a stored mobile leads to
        // rebinding, and a null or empty one leads to binding.
        if (activity.secondCard) {
            activity.startFlow("fixsecondcard", activity.getString(
                    R.string.sc_security_my_security_protection_btn_default_title));
        } else {
            if (!TextUtils.isEmpty(activity.securityMobile)) {
                activity.startFlow("rebindmobile", activity.getString(
                        R.string.sc_operate_rebind_mobile));
            } else {
                activity.startFlow("bindmobile", activity.getString(
                        R.string.sc_operate_bind_mobile));
            }
        }

    }

}
