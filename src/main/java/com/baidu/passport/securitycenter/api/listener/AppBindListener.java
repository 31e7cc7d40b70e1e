/*
 * Callback passed with an AppBindRequest to AppBindService.appBind; it receives an AppBindResult.
 */
package com.baidu.passport.securitycenter.api.listener;

import com.baidu.passport.securitycenter.biz.result.AppBindResult;

public interface AppBindListener {
    void onResult(AppBindResult result);
}
