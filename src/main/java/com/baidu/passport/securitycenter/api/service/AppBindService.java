/*
 * App binding contract. By type, each method's first parameter is a listener and its second the
 * request. checkAppBind and appBind also declare a result type, while preAppOperate returns void,
 * so its listener carries the outcome.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;
import com.baidu.passport.securitycenter.biz.result.AppBindResult;
import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.passport.securitycenter.api.request.AppBindCheckRequest;
import com.baidu.passport.securitycenter.api.request.AppBindRequest;
import com.baidu.passport.securitycenter.api.request.AppOperatePreParams;

public interface AppBindService {
    AppBindCheckResult checkAppBind(AppBindCheckListener request,AppBindCheckRequest appBindCheckRequest);
    AppBindResult appBind(AppBindListener request,AppBindRequest appBindCheckRequest);
    void preAppOperate(AppOperatePreListener request,AppOperatePreParams appBindCheckRequest);
}
