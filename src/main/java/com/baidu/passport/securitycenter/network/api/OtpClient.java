/*
 * Performs the OTP server calls of OtpService: init, unbind, upgrade, auto-unbind and login. Each
 * public method builds a PassportUrls from the stored context and hands it to a private sender.
 * The sender turns the request into form pairs, posts them with HttpUtility.postForm and parses
 * the reply body it gets back. Every sender reads the status through SecurityUtils.getErrno,
 * stores it as the result code, decides success from it and then copies any extra fields. A null
 * request yields code ILLEGAL_ARGUMENT_NULL without a call, and any exception inside the try
 * yields success false with code -7.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.OtpAutoUnbindResult;
import com.baidu.passport.securitycenter.biz.result.OtpInitResult;
import com.baidu.passport.securitycenter.biz.result.OtpLoginResult;
import com.baidu.passport.securitycenter.biz.result.OtpUnbindResult;
import com.baidu.passport.securitycenter.biz.result.OtpUpgradeResult;
import com.baidu.passport.securitycenter.api.service.OtpService;
import com.baidu.passport.securitycenter.api.request.OtpAutoUnbindRequest;
import com.baidu.passport.securitycenter.api.request.OtpInitRequest;
import com.baidu.passport.securitycenter.api.request.OtpLoginRequest;
import com.baidu.passport.securitycenter.api.request.OtpUnbindRequest;
import com.baidu.passport.securitycenter.api.request.OtpUpgradeRequest;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.sapi2.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OTP相关操作处理类
 * 
 * 
 */
public class OtpClient implements OtpService {

    /**
     * Only used to build a PassportUrls for each call.
     */
    private Context context;

    public OtpClient(Context context) {
        this.context = context;
    }

    @Override
    public OtpInitResult initOtp(OtpInitRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        return sendOtpInit(request, mUrls);
    }

    private OtpInitResult sendOtpInit(OtpInitRequest request, PassportUrls mUrls) {
        OtpInitResult mResult = new OtpInitResult();
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        // A null request returns before any network work; the empty pair list made above is simply
        // dropped.
        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }
        // Only null values are skipped, so an empty string is still sent as an empty form field;
        // AppBindClient skips empty values too.
        if (request.getAppSn() != null) {
            nvps.add(new BasicNameValuePair("appsn", request.getAppSn()));
        }
        if (request.getTime() != null) {
            // time is sent as its decimal text through String.valueOf.
            nvps.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }
        if (request.getDeviceId() != null) {
            nvps.add(new BasicNameValuePair("deviceid", request.getDeviceId()));
        }
        // post发送请求
        String resultString;
        try {
            // postForm hands back the reply body directly, so this call holds the calling thread
            // until the server answers or the post fails.
            resultString = HttpUtility.postForm(mUrls.getOtpInitUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            int code = SecurityUtils.getErrno(jsonResult);
            // The code is recorded before otpsn and otpseed are read. If either key is missing,
            // getString throws and the catch replaces the code with -7, so a success result always
            // carries both values.
            mResult.setCode(String.valueOf(code));
            if (code == 0) {
                mResult.setOtpSn(jsonResult.getString("otpsn"));
                mResult.setOtpSeed(jsonResult.getString("otpseed"));
                mResult.setSuccess(true);
            } else {
                mResult.setSuccess(false);
            }

        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }
        return mResult;
    }

    @Override
    public OtpUnbindResult unbindOtp(OtpUnbindRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        return sendOtpUnbind(request, mUrls);
    }

    /**
     * Sends appsn, bduss, otpsn, passcode, ptoken, stoken and time, each only when it is not null.
     */
    private OtpUnbindResult sendOtpUnbind(OtpUnbindRequest request, PassportUrls mUrls) {
        OtpUnbindResult mResult = new OtpUnbindResult();
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }
        if (request.getAppSn() != null) {
            nvps.add(new BasicNameValuePair("appsn", request.getAppSn()));
        }
        if (request.getBduss() != null) {
            nvps.add(new BasicNameValuePair("bduss", request.getBduss()));
        }
        if (request.getOtpSn() != null) {
            nvps.add(new BasicNameValuePair("otpsn", request.getOtpSn()));
        }
        if (request.getPasscode() != null) {
            nvps.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getPtoken() != null) {
            nvps.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            nvps.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getTime() != null) {
            nvps.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String resultString = HttpUtility.postForm(mUrls.getOtpUnbindUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            String errno = String.valueOf(SecurityUtils.getErrno(jsonResult));
            mResult.setCode(errno);
            // Three errno values count as success here: 0, 4 and 102001. Any other value gives
            // success false while the code still records what the server returned.
            if (errno.equals("0") || errno.equals("4") || errno.equals("102001")) {
                mResult.setSuccess(true);
            } else {
                mResult.setSuccess(false);
            }

        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }
        return mResult;
    }

    @Override
    public OtpUpgradeResult upgradeOtp(OtpUpgradeRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        return sendOtpUpgrade(request, mUrls);
    }

    private OtpUpgradeResult sendOtpUpgrade(OtpUpgradeRequest request, PassportUrls mUrls) {
        OtpUpgradeResult mResult = new OtpUpgradeResult();
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }
        if (request.getAppSn() != null) {
            nvps.add(new BasicNameValuePair("appsn", request.getAppSn()));
        }
        if (request.getBduss() != null) {
            nvps.add(new BasicNameValuePair("bduss", request.getBduss()));
        }
        if (request.getOtpSn() != null) {
            nvps.add(new BasicNameValuePair("otpsn", request.getOtpSn()));
        }
        if (request.getPasscode() != null) {
            nvps.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getPtoken() != null) {
            nvps.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            nvps.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getTime() != null) {
            nvps.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String resultString = HttpUtility.postForm(mUrls.getOtpUpgradeUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            String errno = String.valueOf(SecurityUtils.getErrno(jsonResult));
            mResult.setCode(errno);
            // Upgrade succeeds only on errno 0 and then, like initOtp, returns an otpsn and
            // otpseed; a missing key turns the result into code -7.
            if (errno.equals("0")) {
                mResult.setOtpSn(jsonResult.getString("otpsn"));
                mResult.setOtpSeed(jsonResult.getString("otpseed"));
                mResult.setSuccess(true);
            } else {
                mResult.setSuccess(false);
            }

        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }

        return mResult;
    }

    @Override
    public OtpAutoUnbindResult autoUnbindOtp(OtpAutoUnbindRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        return sendOtpAutoUnbind(request, mUrls);
    }

    private OtpAutoUnbindResult sendOtpAutoUnbind(OtpAutoUnbindRequest request, PassportUrls mUrls) {
        OtpAutoUnbindResult mResult = new OtpAutoUnbindResult();
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }
        if (request.getAppSn() != null) {
            nvps.add(new BasicNameValuePair("appsn", request.getAppSn()));
        }
        // The ids are sent as one JSON array string in the bdusses field, so two ids a and b
        // become ["a","b"]. This pair is always added, unlike the optional ones around it.
        JSONArray jsonArray = new JSONArray(request.getUnbindIds());
        nvps.add(new BasicNameValuePair("bdusses", jsonArray.toString()));
        if (request.getOtpSn() != null) {
            nvps.add(new BasicNameValuePair("otpsn", request.getOtpSn()));
        }
        if (request.getPtoken() != null) {
            nvps.add(new BasicNameValuePair("ptoken", request.getPtoken()));
        }
        if (request.getStoken() != null) {
            nvps.add(new BasicNameValuePair("stoken", request.getStoken()));
        }
        if (request.getTime() != null) {
            nvps.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String resultString = HttpUtility.postForm(mUrls.getOtpAppUnbindUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            String errno = String.valueOf(SecurityUtils.getErrno(jsonResult));
            mResult.setCode(errno);
            // errno 0 means the call as a whole succeeded; per-id results can still come back in
            // the errors object.
            if (errno.equals("0")) {
                mResult.setSuccess(true);
                if (jsonResult.has("errors")) {
                    JSONObject errors = jsonResult.getJSONObject("errors");
                    // Every requested id gets an entry keyed by that id. optString gives an empty
                    // string for ids absent from errors, so an empty value means the server listed
                    // no error for that id.
                    for (String bduss : request.getUnbindIds()) {
                        mResult.getUnbindErrors().put(bduss, errors.optString(bduss));
                    }
                }
            } else {
                mResult.setSuccess(false);
            }

        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }

        return mResult;
    }

    @Override
    public OtpLoginResult loginOtp(OtpLoginRequest request) {
        PassportUrls mUrls = new PassportUrls(context);
        return sendOtpLogin(request, mUrls);
    }

    private OtpLoginResult sendOtpLogin(OtpLoginRequest request, PassportUrls mUrls) {
        OtpLoginResult mResult = new OtpLoginResult();
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        if (request == null) {
            mResult.setSuccess(false);
            mResult.setCode("ILLEGAL_ARGUMENT_NULL");
            return mResult;
        }

        // bdusses and stokens are filled in the same pass over the accounts, so position i in both
        // arrays belongs to the same account.
        List<String> bdusses = new ArrayList<String>();
        List<String> stokens = new ArrayList<String>();
        for (Account account : request.getAccounts()) {
            bdusses.add(account.getBduss());
            stokens.add(account.getStoken());
        }

        String appSn = request.appSn;
        if (appSn != null) {
            nvps.add(new BasicNameValuePair("appsn", appSn));
        }

        String otpSn = request.otpSn;
        if (otpSn != null) {
            nvps.add(new BasicNameValuePair("otpsn", otpSn));
        }
        // Both lists are always sent as JSON array strings; with no accounts the value is [].
        nvps.add(new BasicNameValuePair("bdusses", new JSONArray(bdusses).toString()));
        nvps.add(new BasicNameValuePair("stokens", new JSONArray(stokens).toString()));
        if (request.getPasscode() != null) {
            nvps.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getTime() != null) {
            nvps.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String resultString = HttpUtility.postForm(mUrls.getOtpLoginUrl(), nvps);
            JSONObject jsonResult = new JSONObject(resultString);
            String errno = String.valueOf(SecurityUtils.getErrno(jsonResult));
            mResult.setCode(errno);
            if (errno.equals("0")) {
                mResult.setSuccess(true);
                // Token sets are filled only when errno is 0 and the reply has a users object;
                // otherwise the map keeps whatever it already held.
                if (jsonResult.has("users")) {
                    JSONObject users = jsonResult.getJSONObject("users");
                    OtpLoginResult.OtpAccountTokens accountTokens;
                    for (String bduss : bdusses) {
                        // An account is skipped when the reply has no key for its bduss or the key
                        // holds JSON null, which getString renders as the text null.
                        if (!users.has(bduss) || "null".equals(users.getString(bduss))) {
                            continue;
                        }
                        // The map is keyed by the bduss that was sent, while the stored tokens
                        // come from the reply, so the stored bduss may differ from its key.
                        // Missing token fields become empty strings through optString.
                        JSONObject user = users.getJSONObject(bduss);
                        accountTokens = new OtpLoginResult.OtpAccountTokens();
                        accountTokens.setBduss(user.optString("bduss"));
                        accountTokens.setPtoken(user.optString("ptoken"));
                        accountTokens.setStoken(user.optString("stoken"));
                        mResult.getAccountTokens().put(bduss, accountTokens);
                    }
                }
            } else {
                mResult.setSuccess(false);
            }

        } catch (Exception e) {
            mResult.setSuccess(false);
            mResult.setCode("-7");
            Log.e(e);
        }
        return mResult;
    }
}
