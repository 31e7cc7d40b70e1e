/*
 * Implements the account service by calling the passport server for three operations. Lock and
 * unlock run synchronously: each builds a form from the request credentials that are non-null,
 * posts it, and copies errno, errmsg and the fields that come only with success into a new result
 * object, which it returns. The security check is asynchronous. It signs its parameters, adds
 * credential and client-id cookies, and passes the requester a SecurityCheckHandler; that handler
 * later fills the same result object and reports it to the listener. Each call builds a fresh
 * PassportUrls from the stored context.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.passport.securitycenter.biz.result.AccountLockResult;
import com.baidu.passport.securitycenter.biz.result.AccountSecurityCheckResult;
import com.baidu.passport.securitycenter.biz.result.AccountUnlockResult;
import com.baidu.passport.securitycenter.http.PassHttpRequester;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.listener.AccountSecurityCheckListener;
import com.baidu.passport.securitycenter.api.request.AccountRequest;
import com.baidu.passport.securitycenter.api.request.CredentialRequest;
import com.baidu.passport.securitycenter.api.request.SecurityRequest;
import com.baidu.passport.securitycenter.api.service.AccountService;
import com.baidu.sapi2.httpwrap.HttpHashMapWrap;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountSecurityApiImpl implements AccountService {
    /**
     * Used to build a PassportUrls on every call, and in the security check also to add common
     * parameters and to read the client id and user agent.
     */
    private Context context;

    public AccountSecurityApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public AccountLockResult lockAccount(AccountRequest request) {
        return doLockAccount(request, new PassportUrls(context));
    }

    /**
     * HttpUtility.postForm returns the response body as a String, so this method returns only
     * after the server has answered or the call has thrown.
     */
    private AccountLockResult doLockAccount(AccountRequest request, PassportUrls urls) {
        AccountLockResult result = new AccountLockResult();
        // A null request returns at once with code ILLEGAL_ARGUMENT_NULL, and no request is sent.
        if (request == null) {
            result.setSuccess(false);
            result.setCode("ILLEGAL_ARGUMENT_NULL");
            return result;
        }

        // Only null fields are left out here, so an empty string is still sent as an empty value;
        // checkAccountSecurity skips empty values as well.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (request.getBduss() != null) {
            params.add(new BasicNameValuePair("bduss", request.getBduss()));
        }
        if (request.getPtoken() != null) {
            params.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            params.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getPasscode() != null) {
            params.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getTime() != null) {
            params.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String response = HttpUtility.postForm(urls.getAppLockUserUrl(), params);
            JSONObject json = new JSONObject(response);
            // errno is turned into a string and compared with "0". For errno 3 the code becomes
            // "3", success is false and the lock fields stay unset. The message is copied whatever
            // the errno.
            String code = String.valueOf(SecurityUtils.getErrno(json));
            result.setCode(code);
            result.setMessage(json.optString("errmsg"));
            if (code.equals("0")) {
                result.setSuccess(true);
                result.setLockTimeout(json.optString("lock_timeout"));
                result.setLockStatus(json.optString("lock_status"));
                result.setServiceTime(json.optString("service_time"));
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            // A network error, a body that is not JSON, or any other exception gives code "-7" and
            // leaves the message unset; nothing is logged on this path.
            result.setSuccess(false);
            result.setCode("-7");
        }

        return result;
    }

    @Override
    public AccountUnlockResult unlockAccount(SecurityRequest request) {
        return doUnlockAccount(request, new PassportUrls(context));
    }

    /**
     * Follows the same steps as doLockAccount, but posts to the unlock URL and, on errno 0, copies
     * userid, service_time and unlock_status. Exceptions are logged here.
     */
    private AccountUnlockResult doUnlockAccount(SecurityRequest request, PassportUrls urls) {
        AccountUnlockResult result = new AccountUnlockResult();
        if (request == null) {
            result.setSuccess(false);
            result.setCode("ILLEGAL_ARGUMENT_NULL");
            return result;
        }

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (request.getBduss() != null) {
            params.add(new BasicNameValuePair("bduss", request.getBduss()));
        }
        if (request.getPtoken() != null) {
            params.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            params.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getPasscode() != null) {
            params.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getTime() != null) {
            params.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String response = HttpUtility.postForm(urls.getAppUnlockUserUrl(), params);
            JSONObject json = new JSONObject(response);
            String code = String.valueOf(SecurityUtils.getErrno(json));
            result.setCode(code);
            result.setMessage(json.optString("errmsg"));

            if (code.equals("0")) {
                result.setSuccess(true);
                result.setUserId(json.optString("userid"));
                result.setServiceTime(json.optString("service_time"));
                result.setUnlockStatus(json.optString("unlock_status"));
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setCode("-7");
            Log.e(e);
        }

        return result;
    }

    @Override
    public void checkAccountSecurity(AccountSecurityCheckListener callback, CredentialRequest request) {
        PassportUrls urls = new PassportUrls(context);
        AccountSecurityCheckResult result = new AccountSecurityCheckResult();
        // With a null request the listener is called at once on the caller's thread, before any
        // request is made, so callback must not be null even on this path.
        if (request == null) {
            result.setSuccess(false);
            result.setCode("ILLEGAL_ARGUMENT_NULL");
            callback.onResult(result);
            return;
        }

        HttpHashMap pairs = new HttpHashMapWrap();
        // The common parameters go into the same backing map before the credential fields, so the
        // signature computed below covers them as well.
        SecurityUtils.addCommonParams(context, pairs.getMap());

        // A value that is null or empty is left out completely, so it plays no part in the
        // signature either.
        if (!TextUtils.isEmpty(request.bduss)) {
            pairs.put("bduss", request.bduss);
        }
        if (!TextUtils.isEmpty(request.ptoken)) {
            pairs.put("ptoken", request.ptoken);
        }
        if (!TextUtils.isEmpty(request.appSn)) {
            pairs.put("appsn", request.appSn);
        }
        if (!TextUtils.isEmpty(request.otpSn)) {
            pairs.put("otpsn", request.otpSn);
        }
        if (!TextUtils.isEmpty(request.passcode)) {
            pairs.put("passcode", request.passcode);
        }

        // The signature covers only what is in the map at this point. sig itself is added after
        // it, and any parameter added after this line would not be signed.
        String sig = HttpUtility.signParams(pairs.getMap(), request.getSignKey());
        pairs.put("sig", sig);
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        // cookie domain: host without scheme and port
        String domain = PassportUrls.getDomain().replace("http://", "").replace("https://", "").replaceAll("(:[0-9]{1,4})?", "");
        HttpCookie bdussCookie = new HttpCookie("bduss", request.bduss);
        bdussCookie.setDomain(domain);
        bdussCookie.setPath("/");

        // cuid holds the client id that SapiUtils reports for this context.
        HttpCookie cuidCookie = new HttpCookie("cuid", SapiUtils.getClientId(context));
        cuidCookie.setDomain(domain);
        cuidCookie.setPath("/");

        HttpCookie ptokenCookie = new HttpCookie("ptoken", request.ptoken);
        ptokenCookie.setDomain(domain);
        ptokenCookie.setPath("/");

        cookies.add(bdussCookie);
        cookies.add(cuidCookie);
        cookies.add(ptokenCookie);

        PassHttpRequester requester = new PassHttpRequester(context);
        // The handler is given the main looper, the result object made above and the listener, and
        // writes the parsed response into that same result before it calls the listener.
        SecurityCheckHandler handler = new SecurityCheckHandler(this, Looper.getMainLooper(), result, callback);
        // The method returns as soon as the post is handed off; the outcome reaches the caller
        // only through the handler.
        requester.post(urls.getAccountCheckUrl(), pairs, cookies, AppInfoUtils.getUserAgent(context), handler);
    }
}
