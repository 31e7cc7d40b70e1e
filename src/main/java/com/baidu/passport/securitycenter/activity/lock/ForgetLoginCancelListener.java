/*
 * Cancel handler for the forget-login flow: it closes the web auth activity that
 * LockForgetLoginAuthListener stored, then closes the forget-login screen itself.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.view.View;

class ForgetLoginCancelListener implements View.OnClickListener {
    final LockForgetLoginActivity activity;

    ForgetLoginCancelListener(LockForgetLoginActivity activity) {
        this.activity = activity;
    }

    @Override    
    public void onClick(View v) {
        activity.webAuthActivity.finish();
        activity.finish();
    }

}
