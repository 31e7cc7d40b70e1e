/*
 * Finishes face registration: on success it flips the face-login switch with the callBackKey the
 * SDK returned; on failure it shows the server message.
 */
package com.baidu.passport.securitycenter.activity;

import android.widget.Toast;

import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;

class FaceRegisterCallback extends RegisterUserFaceIDCallback {

    final FaceLoginActivity activity;

    FaceRegisterCallback(FaceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(SapiResult webResult) {
        // Result code -301 ends quietly, with no toast.
        if (webResult.getResultCode() == -301) {
            return;
        }
        Toast.makeText(activity, webResult.getResultMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(SapiResult result) {
        UnRealNameFaceIDResult unRealNameFaceIDResult = (UnRealNameFaceIDResult) result;
        // callBackKey为未实名人脸注册成功后回调，客户端主动通知服务端开关注册成功时需要传递该参数。

        activity.toggleFaceLogin(activity.statusResult, unRealNameFaceIDResult.callBackKey);
    }
}
