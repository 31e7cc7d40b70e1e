/*
 * Reacts to the result from the gesture setup screen. It shows a toast on success, opens
 * MainActivity and closes the forget-login screen with RESULT_OK.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.app.Activity;
import android.content.Intent;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.callback.ActivityResultCallback;

/**
 * Handles the return from gesture setup started by ForgetLoginSetupListener.
 */
class ForgetLoginResultCallback extends ActivityResultCallback {
    final LockForgetLoginActivity activity;

    ForgetLoginResultCallback(LockForgetLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code ForgetLoginSetupListener uses.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                UiUtils.showToast(R.string.sc_app_lock_forget_toast_text_setup_success);
            }
            // MainActivity opens whether or not setup succeeded; only the toast depends on
            // RESULT_OK.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // The RESULT_OK goes back to whoever started the forget-login screen, for example
            // VerifyGestureLockActivity's request 4001.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

}
