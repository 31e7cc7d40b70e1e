/*
 * Finishes face verification for turning face login on: either face ID result type leads to a
 * switch change carrying its callBackKey, and failures show the server message.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.result.FaceLoginStatusResult;
import com.baidu.sapi2.result.RealNameFaceIDResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;
import com.baidu.sapi2.utils.Log;

/**
 * 各种SDK回调处理
 */
class FaceVerifyCallback extends VerifyUserFaceIDCallback {

    final FaceLoginActivity activity;
    final FaceLoginStatusResult statusResult;

    FaceVerifyCallback(FaceLoginActivity activity, FaceLoginStatusResult statusResult) {
        this.activity = activity;
        this.statusResult = statusResult;
    }

    @Override
    public void onFailure(SapiResult result) {
        // Result code -301 ends quietly, with no toast.
        if (result.getResultCode() == -301) {
            return;
        }
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(SapiResult result) {
        // Both branches make the same switch change; any other result type is ignored, leaving the
        // toggle unchanged.
        if (result instanceof RealNameFaceIDResult) {
            RealNameFaceIDResult realNameFaceIDResult = (RealNameFaceIDResult) result;
            Log.e(SCBaseActivity.TAG, "实名人脸验证成功");

            // statusResult is the one captured when verification started, so the request inverts
            // that state.
            activity.toggleFaceLogin(statusResult, realNameFaceIDResult.callBackKey);
        } else if (result instanceof UnRealNameFaceIDResult) {
            UnRealNameFaceIDResult unRealNameFaceIDResult = (UnRealNameFaceIDResult) result;

            activity.toggleFaceLogin(statusResult, unRealNameFaceIDResult.callBackKey);
        }
    }
}
