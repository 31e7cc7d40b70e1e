/*
 * Runs after client info loads and sends the face-login switch request for the account and
 * callBackKey captured when the change began; the reply goes to FaceSwitchCallback.
 */
package com.baidu.passport.securitycenter.activity;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.result.FaceLoginStatusResult;

// 通过安全中心接口向服务端设置人脸登录开关。
class FaceSwitchFinishListener implements ClientInfoUtils.FinishListener {

    final FaceLoginActivity activity;
    final FaceLoginStatusResult statusResult;
    final Account account;
    final String callBackKey;

    FaceSwitchFinishListener(FaceLoginActivity activity, FaceLoginStatusResult statusResult, Account account, String callBackKey) {
        this.activity = activity;
        this.statusResult = statusResult;
        this.account = account;
        this.callBackKey = callBackKey;
    }

    @Override
    public void onFinish() {
        // Requests the inverse of the cached state: faceLoginSwitch true sends false, and false
        // sends true.
        SapiAccountManager.getInstance().getAccountService().faceLoginSwitch(
                new FaceSwitchCallback(this),
                account.getBduss(),
                !statusResult.faceLoginSwitch, callBackKey);
    }
}
