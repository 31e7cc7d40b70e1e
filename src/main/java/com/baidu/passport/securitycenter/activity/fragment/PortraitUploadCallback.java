/*
 * Drives the UI around a portrait upload on the Me screen. A loading dialog is shown at start and
 * dismissed at finish. On success, the uploaded bytes are cached, shown in the portrait view, and
 * the stored portrait field of the account's extra user info is blanked. On failure or an expired
 * login, the server message is shown with its code.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.graphics.BitmapFactory;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.SetPortraitResult;

/**
 * 头像上传监听器
 */
class PortraitUploadCallback extends SetPortraitCallback {

    final MeFragment fragment;
    final byte[] portraitBytes;
    final SapiAccount account;

    /**
     * Constructor
     *
     * @param fragment      MeFragment
     * @param portraitBytes byte[]
     * @param account       SapiAccount
     */
    PortraitUploadCallback(MeFragment fragment, byte[] portraitBytes, SapiAccount account) {
        this.fragment = fragment;
        this.portraitBytes = portraitBytes;
        this.account = account;
    }

    @Override
    public void onStart() {
        // Replaces any earlier loadingDialog reference. onFinish dismisses whichever dialog is
        // current.
        fragment.loadingDialog = new LoadingDialog(fragment.activity);
        fragment.loadingDialog.setMessageRes(R.string.sc_select_pic_uploading_portrait);
        fragment.loadingDialog.show();
    }

    @Override
    public void onSuccess(SetPortraitResult setPortraitResult) {
        fragment.prefs.setPortaitUpdateTime(System.currentTimeMillis());
        AppInfoUtils.cacheLoginPage(fragment.activity, "portrait_temp.jpg", portraitBytes);
        // The bitmap shown is decoded from the same bytes that were uploaded, not fetched back.
        fragment.portrait.setImageBitmap(BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length));
        // The stored portrait string is blanked, and saveExtraUserInfo is called whether or not a
        // record was found.
        SecureInfo extra = fragment.prefs.getExtraUserInfo(account.uid);
        if (extra != null) {
            extra.portrait = "";
        }
        fragment.prefs.saveExtraUserInfo(extra);
        UiUtils.showToast(R.string.sc_select_pic_upload_success);
    }

    @Override
    public void onFailure(SetPortraitResult setPortraitResult) {
        // Message and code are joined as message(code); for example, a message failed with code 5
        // shows failed(5).
        UiUtils.showToast(String.format("%s(%d)", setPortraitResult.getResultMsg(), setPortraitResult.getResultCode()));
    }

    @Override
    public void onBdussExpired(SetPortraitResult setPortraitResult) {
        // An expired login gets the same message(code) toast as any other failure, and no login is
        // started here.
        UiUtils.showToast(String.format("%s(%d)", setPortraitResult.getResultMsg(), setPortraitResult.getResultCode()));
    }

    @Override
    public void onFinish() {
        UiUtils.dismissDialog(fragment.activity, fragment.loadingDialog);
    }
}
