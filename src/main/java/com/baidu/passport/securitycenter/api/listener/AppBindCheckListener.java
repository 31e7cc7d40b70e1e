/*
 * Callback passed with an AppBindCheckRequest to AppBindService.checkAppBind; it receives an
 * AppBindCheckResult.
 */
package com.baidu.passport.securitycenter.api.listener;

import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;

public interface AppBindCheckListener {
    void onResult(AppBindCheckResult result);
}
