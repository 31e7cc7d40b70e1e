/*
 * Applies a successful user-info response to the tools fragment. It merges the portrait, secure
 * email, secure mobile and password flag into the stored extra info for that uid, saves it, and
 * relabels the phone and email entries of the operation menu. Start, failure, finish and expiry
 * events are ignored.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.text.TextUtils;

import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

class UserInfoCallback extends GetUserInfoCallback {

    UserInfoCallback(UserInfoLoader owner) {
        this.owner = owner;
    }

    final UserInfoLoader owner;

    @Override
    public void onSuccess(GetUserInfoResult result) {
        // The tool recheck flag is cleared only here, on success.
        owner.fragment.prefs.setToolFgRecheck(false);
        owner.fragment.userInfo = owner.fragment.prefs.getExtraUserInfo(result.uid);
        // When no info is stored for this uid, a new record keyed by the uid receives the fields.
        if (owner.fragment.userInfo == null) {
            owner.fragment.userInfo = new SecureInfo();
            owner.fragment.userInfo.userId = result.uid;
        }
        owner.fragment.userInfo.portrait = result.portraitHttps;
        owner.fragment.userInfo.securityEmail = result.secureEmail;
        owner.fragment.userInfo.securityPhone = result.secureMobile;
        owner.fragment.userInfo.havePwd = result.havePwd;
        owner.fragment.prefs.saveExtraUserInfo(owner.fragment.userInfo);

        if (TextUtils.isEmpty(result.secureMobile)) {
            // Item 1 is the phone entry and item 2 the email entry, so the menu must hold at least
            // three items. Each label offers binding when the value is empty and changing when one
            // exists.
            owner.fragment.operationMenu.getItems().get(1).setTarget("绑定手机");
        } else {
            owner.fragment.operationMenu.getItems().get(1).setTarget("更换手机");
        }

        if (TextUtils.isEmpty(result.secureEmail)) {
            owner.fragment.operationMenu.getItems().get(2).setTarget("绑定邮箱");
        } else {
            owner.fragment.operationMenu.getItems().get(2).setTarget("更换邮箱");
        }
        owner.fragment.operationMenu.refresh();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(GetUserInfoResult result) {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onBdussExpired(GetUserInfoResult result) {
    }
}
