/*
 * Sends form POSTs through PassHttpClient and re-sends a failed request once. post is
 * postWithRetry with a connect timeout of 0. postWithRetry packs the arguments into a
 * PassHttpParamDTO and passes the client a RetryResponseHandler that keeps the same arguments, so
 * it can resubmit them. The retryAllowed flag belongs to the requester, not to one request. After
 * one failure clears it, later failures on this requester go straight to the callback's onError
 * with code -202.
 */
package com.baidu.passport.securitycenter.http;

import android.content.Context;
import android.os.Looper;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.pass.http.PassHttpClient;
import com.baidu.pass.http.PassHttpParamDTO;

import java.net.HttpCookie;
import java.util.List;

public class PassHttpRequester {
    private PassHttpClient client;
    /**
     * Starts true. RetryResponseHandler sets it to false before resubmitting, and nothing here
     * sets it back to true.
     */
    boolean retryAllowed;
    private Context context;

    public PassHttpRequester(Context context) {
        retryAllowed = true;
        client = new PassHttpClient();
        this.context = context;
    }

    public void post(String url, HttpHashMap paramMap, List<HttpCookie> cookies, String userAgent, HttpResponseCallback callback) {
        postWithRetry(url, paramMap, cookies, userAgent, 0, callback);
    }

    public void postWithRetry(String url, HttpHashMap paramMap, List<HttpCookie> cookies, String userAgent, int connectTimeout, HttpResponseCallback callback) {
        // Without a Context nothing is sent, and the caller's callback gets onError with code -801
        // and a null throwable.
        if (context != null) {
            PassHttpParamDTO paramDTO = buildParams(url, paramMap, cookies, userAgent, connectTimeout);
            // Handler callbacks are bound to the main looper. callback.isSynchronous() becomes
            // the handler's synchronous flag.
            client.post(context, paramDTO, new RetryResponseHandler(this, Looper.getMainLooper(), callback.isSynchronous(), callback, url, paramMap, cookies, userAgent, connectTimeout));
        } else {
            callback.onError(null, -801, "服务异常，请稍后再试");
        }
    }

    /**
     * Called when no retry is left. It reports code -202 with the response text as the message.
     */
    final void notifyFailure(HttpResponseCallback callback, Throwable throwable, String errMsg) {
        callback.onError(throwable, -202, errMsg);
    }

    private PassHttpParamDTO buildParams(String url, HttpHashMap paramsMap, List<HttpCookie> cookies, String userAgent, int connectTimeout) {
        PassHttpParamDTO paramDTO = new PassHttpParamDTO();
        paramDTO.url = url;
        paramDTO.paramsMap = paramsMap;
        paramDTO.cookie = cookies;
        paramDTO.userAgent = userAgent;
        paramDTO.connectTimeout = connectTimeout;
        paramDTO.asyncCookie = true;
        return paramDTO;
    }
}
