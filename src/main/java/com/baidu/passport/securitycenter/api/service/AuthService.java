/*
 * Authorization contract of three calls, each taking one request and returning its result
 * directly: getVerifyToken, queryAuth to look up an authorization, and confirmAuth to pass or
 * reject it through the request's Decision.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;
import com.baidu.passport.securitycenter.api.request.VerifyTokenRequest;

public interface AuthService {
     GetVerifyTokenResult getVerifyToken(VerifyTokenRequest request);
     AuthQueryResult queryAuth(AuthQueryRequest request);
     AuthConfirmResult confirmAuth(AuthConfirmRequest request);
}
