/*
 * Reports one statistics event per call as an asynchronous GET to a fixed stat endpoint and
 * returns without waiting. Each request merges the shared common parameters, the event name, the
 * client and version tags, a millisecond timestamp and the caller's own pairs into a fresh map.
 * Nothing is sent when the event id is empty or no network is active.
 */
package com.baidu.sapi2.biometrics.signature.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.HttpResponseHandler;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.base.utils.SapiBiometricUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 电子签名数据采集统计工具类.
 *
 */
public final class SignatureStatService {

    private static final String STAT_URL = "http://stat.example/v.gif";

    /**
     * Filled once in the static block and only read afterwards. onEvent copies it into a new map
     * on each call, so per-event values never land in this shared map.
     */
    private static final Map<String, String> commonParams = new HashMap<String, String>();

    static {
        // 产品线编号
        commonParams.put("pid", "111");
        commonParams.put("type", "1023");
        commonParams.put("device", "android");
    }

    private SignatureStatService() {
    }

    // 每次都上传数据
    public static void onEvent(String eventId, Map<String, String> map, Context context) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        try {
            if (!SapiBiometricUtil.hasActiveNetwork(context)) {
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.putAll(commonParams);

            // 事件ID
            params.put("name", eventId);
            // clientfrom
            params.put("clientfrom", "biometrics_sdk");
            // 调用方app版本
            params.put("app_version", SapiBiometricUtil.getVersionName(context));
            // 调用的sdk版本
            params.put("sdk_version", "1.1.12");

            // 加上时间戳
            params.put("v", String.valueOf(System.currentTimeMillis()));

            // 自定义变量
            if (map != null) {
                Set<Entry<String, String>> set = map.entrySet();
                for (Entry<String, String> entry : set) {
                    // key或者value为空时，过滤掉
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }

                    // Caller pairs are put last, so a key such as name or v in the map replaces
                    // the built-in value for that key.
                    params.put(entry.getKey(), entry.getValue());
                }
            }

            AsyncHttpClient httpClient = new AsyncHttpClient();
            // The handler is bound to the main looper, and its onSuccess does nothing with the
            // response.
            httpClient.get(context, STAT_URL, new RequestParams(params), new HttpResponseHandler(Looper.getMainLooper()) {

                @Override
                protected void onSuccess(int statusCode, String content) {
                    // do nothing.
                }
            });
        } catch (Throwable t) {
            // Catching Throwable keeps any failure while building or sending the request from
            // reaching the caller.
            L.e(t);
        }
    }
}
