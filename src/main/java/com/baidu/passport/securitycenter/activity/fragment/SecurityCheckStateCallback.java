/*
 * Reacts to the account action started by SecurityCheckFinishListener. Each of the three overrides
 * first calls the base BindListener method and then dismisses the fragment's progress dialog. On
 * success it goes on to load a QR login for the owner's username, and QrLoginFinishCallback
 * answers it. On finish it sets both recheck flags in prefs and then calls onHiddenChanged(false)
 * on the fragment.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.PassportSDK;

class SecurityCheckStateCallback extends AccountBindHelper.BindListener {

    final SecurityCheckFinishListener owner;

    SecurityCheckStateCallback(SecurityCheckFinishListener owner){
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        UiUtils.dismissDialog(owner.fragment.activity, owner.fragment.progressDialog);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        UiUtils.dismissDialog(owner.fragment.activity, owner.fragment.progressDialog);
        PassportSDK.getInstance().loadQrLogin(new QrLoginFinishCallback(this),
                owner.username);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtils.dismissDialog(owner.fragment.activity, owner.fragment.progressDialog);
        owner.fragment.prefs.setToolFgRecheck(true);
        owner.fragment.prefs.setSecCheckFgRecheck(true);
        owner.fragment.onHiddenChanged(false);
    }
}
