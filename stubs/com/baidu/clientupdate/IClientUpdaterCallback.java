/*
 * Stand-in for the client update SDK's result callback (com.baidu.clientupdate.IClientUpdaterCallback).
 */
package com.baidu.clientupdate;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;

import org.json.JSONObject;

public interface IClientUpdaterCallback {
    void onCompleted(ClientUpdateInfo info, RuleInfo ruleInfo);

    void onError(JSONObject error);

    void onException(JSONObject exception);

    void onFetched(JSONObject result);
}
