/*
 * One call that takes a PushBindRequest and returns a PushBindResult directly, with no listener.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.PushBindResult;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;

public interface PushService {
    PushBindResult bindPush(PushBindRequest request);
}
