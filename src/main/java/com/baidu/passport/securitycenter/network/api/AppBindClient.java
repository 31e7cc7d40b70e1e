/*
 * Sends the three app-binding calls of AppBindService to the server and reports each outcome
 * through a listener. Each call builds a fresh PassportUrls from the stored context and fills a
 * parameter map, starting from SecurityUtils.addCommonParams. It adds only the request fields that
 * are non-empty, then signs the map and posts it. appBind and preAppOperate post through
 * AsyncHttpClient with auth cookies added by HttpUtility, while checkAppBind posts through
 * PassHttpRequester with cookies it builds itself. Each response goes to a handler given the main
 * looper and the same result object the method created.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.pass.http.HttpHashMap;
import com.baidu.passport.securitycenter.biz.result.AppBindCheckResult;
import com.baidu.passport.securitycenter.biz.result.AppBindResult;
import com.baidu.passport.securitycenter.biz.result.AppOperatePreResult;
import com.baidu.passport.securitycenter.http.PassHttpRequester;
import com.baidu.passport.securitycenter.api.service.AppBindService;
import com.baidu.passport.securitycenter.api.listener.AppBindCheckListener;
import com.baidu.passport.securitycenter.api.listener.AppBindListener;
import com.baidu.passport.securitycenter.api.listener.AppOperatePreListener;
import com.baidu.passport.securitycenter.api.request.AppBindCheckRequest;
import com.baidu.passport.securitycenter.api.request.AppBindRequest;
import com.baidu.passport.securitycenter.api.request.AppOperatePreParams;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.sapi2.httpwrap.HttpHashMapWrap;
import com.baidu.sapi2.utils.SapiUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用绑定网络请求类
 * 
 * 
 */
public class AppBindClient implements AppBindService {
    /**
     * Context used for PassportUrls, the user agent, the common parameters and, in checkAppBind,
     * the client id cookie; it is kept for the whole life of the client.
     */
    private Context context;

    /**
     * 应用绑定网络请求类的构造器
     */
    public AppBindClient(Context context) {
        this.context = context;
    }

    /**
     * 设备绑定
     * 
     * @param listener
     *            处理设备绑定请求的响应的监听器
     * @param mRequest
     *            请求设备绑定的参数
     * @return 返回设备绑定的结果
     */
    @Override
    public AppBindResult appBind(AppBindListener listener, AppBindRequest mRequest) {
        PassportUrls mUrls = new PassportUrls(context);
        AppBindResult mResult = new AppBindResult();

        // A null request is answered at once: the listener gets a failed result with code
        // ILLEGAL_ARGUMENT_NULL and nothing is posted.
        if (mRequest == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            listener.onResult(mResult);
            return mResult;
        }
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.setUserAgent(AppInfoUtils.getUserAgent(context));

        Map<String, String> mParams = new HashMap<String, String>();
        SecurityUtils.addCommonParams(context, mParams);
        // TextUtils.isEmpty treats null and the empty string alike, so a field set to "" is left
        // out of both the request and the signature.
        if (!TextUtils.isEmpty(mRequest.bduss)) {
            mParams.put("bduss", mRequest.bduss);
        }
        if (!TextUtils.isEmpty(mRequest.ptoken)) {
            mParams.put("ptoken", mRequest.ptoken);
        }
        if (!TextUtils.isEmpty(mRequest.appSn)) {
            mParams.put("appsn", mRequest.appSn);
        }
        if (!TextUtils.isEmpty(mRequest.otpSn)) {
            mParams.put("otpsn", mRequest.otpSn);
        }
        if (!TextUtils.isEmpty(mRequest.passcode)) {
            mParams.put("passcode", mRequest.passcode);
        }
        if (!TextUtils.isEmpty(mRequest.verifySid)) {
            mParams.put("verifysid", mRequest.verifySid);
        }
        if (!TextUtils.isEmpty(mRequest.authSid)) {
            mParams.put("authsid", mRequest.authSid);
        }
        // The signature covers every entry already in the map, so a parameter put after this line
        // would travel unsigned; sig itself is added last for that reason.
        mParams.put("sig", HttpUtility.signParams(mParams, mRequest.getSignKey()));
        // The cookies are attached to this client instance only, since a new AsyncHttpClient is
        // created for every call.
        HttpUtility.addAuthCookies(mAsyncClient, mRequest.bduss, mRequest.getAppId(), mRequest.ptoken);

        RequestParams mRequestParams = new RequestParams(mParams);

        // The handler receives the main looper and the same result object that is returned here;
        // the method does not wait for the response and returns right after starting the post.
        mAsyncClient.post(context, mUrls.getAppBindUrl(), mRequestParams, new AppBindHandler(this,
                Looper.getMainLooper(), mResult, listener));
        return mResult;
    }
    
    @Override
    public AppBindCheckResult checkAppBind(AppBindCheckListener listener, AppBindCheckRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        AppBindCheckResult result = new AppBindCheckResult();

        if (request == null) {
            result.setSuccess(false);
            result.setCode("ILLEGAL_ARGUMENT_NULL");
            listener.onResult(result);
            return result;
        }
        
        // Unlike appBind, parameters go into an HttpHashMapWrap, whose backing map receives the
        // common parameters and is what gets signed. authSid is not sent on this call.
        HttpHashMap mParams = new HttpHashMapWrap();
        SecurityUtils.addCommonParams(context, mParams.getMap());
        if (!TextUtils.isEmpty(request.bduss)) {
            mParams.put("bduss", request.bduss);
        }
        if (!TextUtils.isEmpty(request.ptoken)) {
            mParams.put("ptoken", request.ptoken);
        }
        if (!TextUtils.isEmpty(request.appSn)) {
            mParams.put("appsn", request.appSn);
        }
        if (!TextUtils.isEmpty(request.otpSn)) {
            mParams.put("otpsn", request.otpSn);
        }
        if (!TextUtils.isEmpty(request.passcode)) {
            mParams.put("passcode", request.passcode);
        }
        if (!TextUtils.isEmpty(request.verifySid)) {
            mParams.put("verifysid", request.verifySid);
        }
        mParams.put("sig", HttpUtility.signParams(mParams.getMap(), request.getSignKey()));
        
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        String domain = PassportUrls.getDomain();
        domain = domain.replace("http://", "").replace("https://", "");
        domain = domain.replaceAll("(:[0-9]{1,4})?", "");
        
        // Three cookies scoped to the whole domain are sent: bduss and ptoken from the request and
        // cuid from SapiUtils.getClientId. Unlike the form fields, they are added even when the
        // request value is empty.
        HttpCookie bduss = new HttpCookie("bduss", request.bduss);
        bduss.setDomain(domain);
        bduss.setPath("/");
        HttpCookie cuid = new HttpCookie("cuid", SapiUtils.getClientId(context));
        cuid.setDomain(domain);
        cuid.setPath("/");
        HttpCookie ptoken = new HttpCookie("ptoken", request.ptoken);
        ptoken.setDomain(domain);
        ptoken.setPath("/");
        cookies.add(bduss);
        cookies.add(cuid);
        cookies.add(ptoken);
        
        PassHttpRequester requester = new PassHttpRequester(context);
        requester.post(mUrls.getAppCheckUrl(), mParams, cookies,
                AppInfoUtils.getUserAgent(context),
                new AppBindCheckHandler(this, Looper.getMainLooper(), result, listener));
        return result;
    }

    /**
     * Follows the same flow as appBind but posts to the operate URL and sends action and from
     * instead of authsid. ptoken travels only as a cookie here. Nothing is returned, so the
     * listener is the only way the caller learns the outcome.
     */
    @Override
    public void preAppOperate(AppOperatePreListener listener, AppOperatePreParams mRequest) {
        PassportUrls mUrls = new PassportUrls(context);
        AppOperatePreResult mResult = new AppOperatePreResult();

        if (mRequest == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            listener.onResult(mResult);
            return;
        }
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.setUserAgent(AppInfoUtils.getUserAgent(context));

        Map<String, String> mParams = new HashMap<String, String>();
        SecurityUtils.addCommonParams(context, mParams);
        if (!TextUtils.isEmpty(mRequest.bduss)) {
            mParams.put("bduss", mRequest.bduss);
        }
        if (!TextUtils.isEmpty(mRequest.action)) {
            mParams.put("action", mRequest.action);
        }
        if (!TextUtils.isEmpty(mRequest.appSn)) {
            mParams.put("appsn", mRequest.appSn);
        }
        if (!TextUtils.isEmpty(mRequest.otpSn)) {
            mParams.put("otpsn", mRequest.otpSn);
        }
        if (!TextUtils.isEmpty(mRequest.passcode)) {
            mParams.put("passcode", mRequest.passcode);
        }
        if (!TextUtils.isEmpty(mRequest.verifySid)) {
            mParams.put("verifysid", mRequest.verifySid);
        }
        if (!TextUtils.isEmpty(mRequest.from)) {
            mParams.put("from", mRequest.from);
        }
        mParams.put("sig", HttpUtility.signParams(mParams, mRequest.getSignKey()));
        HttpUtility.addAuthCookies(mAsyncClient, mRequest.bduss, mRequest.getAppId(), mRequest.ptoken);

        RequestParams mRequestParams = new RequestParams(mParams);
        mAsyncClient.post(context, mUrls.getAppOperateUrl(), mRequestParams, new AppOperatePreHandler(this,
                Looper.getMainLooper(), mResult, listener));
    }
}
