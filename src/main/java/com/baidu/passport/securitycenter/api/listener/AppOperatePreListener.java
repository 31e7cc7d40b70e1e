/*
 * Callback for AppBindService.preAppOperate, which returns void; onResult carries an
 * AppOperatePreResult.
 */
package com.baidu.passport.securitycenter.api.listener;

import com.baidu.passport.securitycenter.biz.result.AppOperatePreResult;

public interface AppOperatePreListener {
    void onResult(AppOperatePreResult result);
}
