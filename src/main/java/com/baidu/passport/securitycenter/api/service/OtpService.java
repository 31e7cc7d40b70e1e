/*
 * OTP contract with five calls, each taking its own request type and returning its own result type
 * directly, with no listener: initialise on a device, log accounts in, unbind, upgrade and
 * auto-unbind.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.OtpAutoUnbindResult;
import com.baidu.passport.securitycenter.biz.result.OtpInitResult;
import com.baidu.passport.securitycenter.biz.result.OtpLoginResult;
import com.baidu.passport.securitycenter.biz.result.OtpUnbindResult;
import com.baidu.passport.securitycenter.biz.result.OtpUpgradeResult;
import com.baidu.passport.securitycenter.api.request.OtpAutoUnbindRequest;
import com.baidu.passport.securitycenter.api.request.OtpInitRequest;
import com.baidu.passport.securitycenter.api.request.OtpLoginRequest;
import com.baidu.passport.securitycenter.api.request.OtpUnbindRequest;
import com.baidu.passport.securitycenter.api.request.OtpUpgradeRequest;

public interface OtpService {
    OtpInitResult initOtp(OtpInitRequest request);

    OtpLoginResult loginOtp(OtpLoginRequest request);

    OtpUnbindResult unbindOtp(OtpUnbindRequest request);

    OtpUpgradeResult upgradeOtp(OtpUpgradeRequest request);

    /**
     * Takes a list of ids to unbind in one call, whereas unbindOtp names one uid and OTP code.
     */
    OtpAutoUnbindResult autoUnbindOtp(OtpAutoUnbindRequest request);
}
