/*
 * Fetches config without any request object and returns a SyncConfigResult.
 */
package com.baidu.passport.securitycenter.api.service;

import com.baidu.passport.securitycenter.biz.result.SyncConfigResult;

public interface SyncConfigService {
    SyncConfigResult syncConfig();
}
