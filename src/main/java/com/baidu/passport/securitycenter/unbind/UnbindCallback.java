/*
 * Runs once client info has loaded and sends the manual unbind request for one account. It first
 * reloads the account store and copies the latest BDUSS, ptoken and session key onto the account.
 * Then it fills an OtpUnbindRequest with those values and the device's serial numbers and session
 * data. UnbindTask sends the request and later reads this callback's unbinder, account and service
 * fields.
 */
package com.baidu.passport.securitycenter.unbind;

import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.request.OtpUnbindRequest;
import com.baidu.passport.securitycenter.api.service.OtpService;

class UnbindCallback implements ClientInfoUtils.FinishListener {
    final AccountUnbinder unbinder;
    final Account account;
    final OtpService service;

    UnbindCallback(AccountUnbinder unbinder, Account account, OtpService service) {
        this.unbinder = unbinder;
        this.account = account;
        this.service = service;
    }

    @Override
    public void onFinish() {
        // The store is fetched again so the credential lookup below sees current data.
        unbinder.accountStore = SecurityPrefs.getInstance(unbinder.activity);
        // Matches by uid. If no stored account matches, the account keeps its own credentials. If
        // several match, the last one's values win.
        for (Account account : unbinder.accountStore.getBindAccountList()) {
            if (account.getUid().equals(this.account.getUid())) {
                this.account.setBduss(account.getBduss());
                this.account.setPtoken(account.getPtoken());
                this.account.setSessionKey(account.getSessionKey());
            }
        }
        OtpUnbindRequest otpUnbindRequest = new OtpUnbindRequest();
        SecurityUtils.applyConfiguration(unbinder.activity, otpUnbindRequest);
        otpUnbindRequest.setOtpSn(unbinder.accountStore.getOtpSn());
        otpUnbindRequest.setAppSn(unbinder.accountStore.getAppSn());
        otpUnbindRequest.setDeviceId(ClientInfoUtils.getDeviceId(unbinder.activity, true));
        otpUnbindRequest.setBduss(this.account.getBduss());
        otpUnbindRequest.setPtoken(this.account.getPtoken());
        otpUnbindRequest.setSessionKey(this.account.getSessionKey());
        otpUnbindRequest.setSessionId(ClientInfoUtils.getSessionId(unbinder.activity));
        otpUnbindRequest.setClientInfo(ClientInfoUtils.getClientInfo(unbinder.activity, true));
        // The updated account object is the one passed on to handleUnbindResult.
        new UnbindTask(this).execute(otpUnbindRequest);
    }
}
