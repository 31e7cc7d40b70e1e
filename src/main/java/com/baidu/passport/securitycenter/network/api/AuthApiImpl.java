/*
 * Three synchronous authorization calls to the passport server. queryAuth and confirmAuth post the
 * credential fields plus verifysid and check that errno is 0; queryAuth also copies display
 * details from the informal object. getVerifyToken sends a GET with an MD5-derived channel_id and
 * a BAIDUID cookie, removes a JSONP wrapper from the reply, and splits channel_v into a token and
 * a nonce. A null request gives ILLEGAL_ARGUMENT_NULL, and a thrown exception gives a failed
 * result.
 */
package com.baidu.passport.securitycenter.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;
import com.baidu.passport.securitycenter.lock.HttpUtility;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.crypto.Md5Util;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;
import com.baidu.passport.securitycenter.api.request.VerifyTokenRequest;
import com.baidu.passport.securitycenter.api.service.AuthService;
import com.baidu.sapi2.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthApiImpl implements AuthService {
    private Context context;

    public AuthApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public AuthQueryResult queryAuth(AuthQueryRequest request) {
        return doQueryAuth(request, new PassportUrls(context));
    }

    private AuthQueryResult doQueryAuth(AuthQueryRequest request, PassportUrls urls) {
        AuthQueryResult result = new AuthQueryResult();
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
        if (request.getAuthCode() != null) {
            // The query's auth code is sent as verifysid, the same parameter name confirmAuth uses
            // for its auth id.
            params.add(new BasicNameValuePair("verifysid", request.getAuthCode()));
        }
        if (request.getPasscode() != null) {
            params.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getTime() != null) {
            params.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }

        try {
            String response = HttpUtility.postForm(urls.getAppAuthQueryUrl(), params);
            JSONObject json = new JSONObject(response);
            String code = String.valueOf(SecurityUtils.getErrno(json));
            result.setCode(code);

            // errmsg is not copied in this method; only the code and, on errno 0, the informal
            // fields are set.
            if (code.equals("0")) {
                result.setSuccess(true);
                // If informal is missing, the result still succeeds, but none of the detail fields
                // are set.
                JSONObject info = json.optJSONObject("informal");

                if (info != null) {
                    // optLong gives 0 when time is missing.
                    result.setExpireTime(Long.valueOf(info.optLong("time")));
                    result.setDisplayName(info.optString("displayname"));
                    result.setBrief(info.optString("brief"));
                    // If brief arrives as the text "null", it is stored as Java null instead.
                    if ("null".equals(result.getBrief())) {
                        result.setBrief(null);
                    }

                    JSONObject loc = info.optJSONObject("local");
                    // With provice "A" and city "B" the detail is "A B". With only city "B" it is
                    // " B", with a leading space. With neither, or with no local object, it is an
                    // empty string.
                    StringBuilder detail = new StringBuilder();
                    if (loc != null) {
                        if (!TextUtils.isEmpty(loc.optString("provice"))) {
                            detail.append(loc.optString("provice"));
                        }
                        if (!TextUtils.isEmpty(loc.optString("city"))) {
                            detail.append(" ");
                            detail.append(loc.optString("city"));
                        }
                    }
                    result.setDetail(detail.toString());
                    // If islocal is missing, it counts as 1, so available is true.
                    result.setAvailable(info.optInt("islocal", 1) == 1);
                }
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
    public AuthConfirmResult confirmAuth(AuthConfirmRequest request) {
        return doConfirmAuth(request, new PassportUrls(context));
    }

    private AuthConfirmResult doConfirmAuth(AuthConfirmRequest request, PassportUrls urls) {
        AuthConfirmResult result = new AuthConfirmResult();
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
        if (request.getAuthId() != null) {
            params.add(new BasicNameValuePair("verifysid", request.getAuthId()));
        }
        if (request.getPasscode() != null) {
            params.add(new BasicNameValuePair("passcode", request.getPasscode()));
        }
        if (request.getTime() != null) {
            params.add(new BasicNameValuePair("time", String.valueOf(request.getTime())));
        }
        if (request.getDecision() != null) {
            // The decision goes out as status, using its numeric getValue() in decimal.
            params.add(new BasicNameValuePair("status", String.valueOf(request.getDecision().getValue())));
        }

        try {
            String response = HttpUtility.postForm(urls.getAppAuthConfirmUrl(), params);

            JSONObject json = new JSONObject(response);
            String code = String.valueOf(SecurityUtils.getErrno(json));
            result.setCode(code);

            if (code.equals("0")) {
                result.setSuccess(true);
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
    public GetVerifyTokenResult getVerifyToken(VerifyTokenRequest request) {
        return doGetVerifyToken(request, new PassportUrls(context));
    }

    private GetVerifyTokenResult doGetVerifyToken(VerifyTokenRequest request, PassportUrls urls) {
        GetVerifyTokenResult result = new GetVerifyTokenResult();
        if (request == null) {
            result.setSuccess(false);
            result.setCode("ILLEGAL_ARGUMENT_NULL");
            return result;
        }

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // channel_id is the MD5 of the channel followed by "verify"; with a null channel it is the
        // MD5 of "verify" alone.
        StringBuilder sbToken = new StringBuilder();
        if (request.getChannel() != null) {
            sbToken.append(request.getChannel());
        }
        sbToken.append("verify");

        params.add(new BasicNameValuePair("channel_id", Md5Util.md5(sbToken.toString())));
        params.add(new BasicNameValuePair("apiver", "v3"));
        if (request.getTime() != null) {
            params.add(new BasicNameValuePair("tt", String.valueOf(request.getTime())));
        }

        // The reply is read as JSONP further down: the code takes the text between the first "("
        // and the last ")".
        params.add(new BasicNameValuePair("callback", "p"));

        HashMap<String, String> cookies = new HashMap<String, String>();
        if (request.getBaiduId() != null) {
            cookies.put("BAIDUID", request.getBaiduId());
        }

        try {
            String response = HttpUtility.get(urls.getChannelUnicastUrl(), params, cookies);
            // response is JSONP: p({...})
            int open = response.indexOf("(");
            int close = response.lastIndexOf(")");
            // A reply with no "(" fails and sets no code. If there is a "(" but no ")", close is
            // -1 and substring throws, which the catch below also handles.
            if (open >= 0) {
                // For "p({"errno":0})", open is 1 and close is 13, so the text parsed is {"errno":0}.
                String body = response.substring(open + 1, close);
                JSONObject json = new JSONObject(body);
                String code = String.valueOf(SecurityUtils.getErrno(json));
                result.setCode(code);

                if (code.equals("0")) {
                    result.setSuccess(true);
                    // getString throws if channel_v is missing. The catch then sets success back
                    // to false, even though it was set true just above.
                    String value = json.getString("channel_v");
                    if (value != null) {
                        // "t1,n1" gives token t1 and nonce n1. "t1" gives only a token. Any parts
                        // after the second are ignored.
                        StringTokenizer st = new StringTokenizer(value, ",");
                        if (st.hasMoreTokens()) {
                            result.setToken(st.nextToken());
                        }

                        if (st.hasMoreTokens()) {
                            result.setNonce(st.nextToken());
                        }
                    }

                } else {
                    result.setSuccess(false);
                }
            } else {
                result.setSuccess(false);
            }
        } catch (Exception e) {
            // This catch does not set "-7". The code stays at the errno if parsing got that far,
            // and is unset otherwise.
            result.setSuccess(false);
            Log.e(e);
        }

        return result;
    }
}
