/*
 * Sends blocking HTTP GET and POST requests through AsyncHttpClient, each with fresh auth cookies
 * and the app user agent. A POST first gets the common parameters and a sig parameter. The sig is
 * built by signParams from the sorted parameters plus a sign key read once from SecurityPrefs.
 * Both request paths return the response body only on status 200, and return null otherwise or on
 * any Throwable. The two buildQueryString overloads turn a pair list or a map into a "?"-prefixed,
 * URL-encoded query.
 */
package com.baidu.passport.securitycenter.lock;

import android.text.TextUtils;

import com.baidu.cloudsdk.common.http.AsyncHttpClient;
import com.baidu.cloudsdk.common.http.RequestParams;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.sapi2.ServiceManager;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import app.codec.Codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class HttpUtility {

    /**
     * Read once, when the class is loaded, from the configuration in SecurityPrefs. Later
     * configuration changes do not reach it.
     */
    private static final String appSignKey;
    static {
        appSignKey = SecurityPrefs.getInstance(SCApplication
                .getInstance()).getConfiguration().appSignKey;
    }

    /**
     * Modifies the caller's map by adding the common parameters and "sig". The request is sent
     * synchronously on the calling thread through client.execute.
     */
    public static String post(String url, Map<String, String> map,
            HashMap<String, String> headers) {
        Log.i("HttpUtility", "url = " + url);
        // Common parameters are added before signing so that they are covered by the signature.
        SecurityUtils.addCommonParams(SCApplication.getInstance(), map);
        // The signature is computed before "sig" is put into the map, so sig never signs itself.
        String sig = signParams(map, appSignKey);
        map.put("sig", sig);
        AsyncHttpClient client = new AsyncHttpClient();
        addDefaultCookies(client);
        client.setUserAgent(AppInfoUtils.getUserAgent(SCApplication
                .getInstance()));
        try {
            HttpPost post = new HttpPost(url);
            if(map != null){
                post.setEntity(new RequestParams(map).getHttpEntity());
            }
            if (headers != null) {
                for (String headerName : headers.keySet()) {
                    post.setHeader(headerName, headers.get(headerName));
                }
            }
            HttpResponse response = client.execute(post);
            // Any status other than 200 falls through to return null, the same result as an
            // exception.
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                Log.i("HttpUtility", "result = " + result);
                return result;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return null;
    }

    public static String postForm(String url, ArrayList<BasicNameValuePair> param) {
        return postForm(url, param, null);
    }

    /**
     * Pairs whose value is null or empty are dropped. When two pairs share a name, the later value
     * wins in the map. The request then goes through post, so it is signed.
     */
    public static String postForm(String url, ArrayList<BasicNameValuePair> param,
            HashMap<String, String> headers) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (param != null) {
            for (BasicNameValuePair pair : param) {
                if (!TextUtils.isEmpty(pair.getValue())) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return post(url, map, headers);
    }

    public static String get(String url) {
        return get(url, null);
    }

    public static String get(String url, ArrayList<BasicNameValuePair> param) {
        return get(url, param, null);
    }

    public static String get(String url, ArrayList<BasicNameValuePair> param,
            HashMap<String, String> headers) {
        // Unlike post, a GET gets no common parameters and no signature. A null list gives an
        // empty string, so the url is left unchanged.
        url += buildQueryString(param);
        Log.i("HttpUtility", "url = " + url);
        AsyncHttpClient client = new AsyncHttpClient();
        addDefaultCookies(client);
        client.setUserAgent(AppInfoUtils.getUserAgent(SCApplication
                .getInstance()));
        try {
            HttpGet get = new HttpGet(url);
            if (headers != null) {
                for (String headerName : headers.keySet()) {
                    get.setHeader(headerName, headers.get(headerName));
                }
            }
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                Log.i("HttpUtility", "result = " + result);
                return result;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return null;
    }

    /**
     * Adds three cookies. bduss goes to a fixed domain literal. cuid and ptoken go to the host of
     * the configured passport environment, with only ptoken marked secure.
     */
    public static void addAuthCookies(AsyncHttpClient client, String bduss,
            String cuid, String ptoken) {

        String http = ServiceManager.getInstance().getIsAccountManager()
                .getConfignation().environment.getURL(SapiUtils
                .getDefaultHttpsEnabled());
        // Removing the scheme leaves host and port, for example "host:8080", which the next line
        // turns into "host".
        http = http.replace("http://", "");
        http = http.replace("https://", "");
        // strip a port of up to four digits to get the cookie domain
        String domain = http.replaceAll("(:[0-9]{1,4})?", "");

        BasicClientCookie cookie = buildCookie("baidu.com", "bduss", bduss,
                false);
        addCookie(client, cookie);

        cookie = buildCookie(domain, "cuid", cuid, false);
        addCookie(client, cookie);

        cookie = buildCookie(domain, "ptoken", ptoken, true);
        addCookie(client, cookie);

    }

    /**
     * Reads bduss, the client id and ptoken fresh on each call, so every request carries the
     * current login state.
     */
    private static void addDefaultCookies(AsyncHttpClient client) {
        String bduss = SapiUtils.getCookieBduss();
        String cuid = SapiUtils.getClientId(SCApplication.getInstance());
        String ptoken = SapiUtils.getCookiePtoken();
        addAuthCookies(client, bduss, cuid, ptoken);
    }

    /**
     * Reuses the client's cookie store when it has one, so successive calls add up in a single
     * store. Otherwise it creates one and installs it.
     */
    private static void addCookie(AsyncHttpClient client,
            BasicClientCookie cookie) {
        CookieStore cookieStore = client.getCookieStore();
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }
        cookieStore.addCookie(cookie);
        client.setCookieStore(cookieStore);
    }

    /**
     * Builds a version-1 cookie with path "/", an empty HttpOnly attribute and the given secure
     * flag.
     */
    private static BasicClientCookie buildCookie(String domain, String key,
            String value, boolean secure) {
        BasicClientCookie cookie = new BasicClientCookie(key, value);
        cookie.setVersion(1);
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setAttribute("HttpOnly", "");
        cookie.setSecure(secure);
        return cookie;
    }

    /**
     * Example: [(a,"1"),(b,"x y")] gives "?a=1&b=x+y". An empty or null list gives "".
     */
    private static String buildQueryString(ArrayList<BasicNameValuePair> list) {
        if (null == list) {
            list = new ArrayList<BasicNameValuePair>();
        }
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair param : list) {
            // The first parameter gets "?" and every later one gets "&".
            if (sb.length() > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            try {
                // StringBuilder appends a null String as the text "null", so a null value comes
                // out as "name=null".
                if(param.getValue() == null) {
                    sb.append(param.getName()).append("=")
                            .append(param.getValue());
                    continue;
                }
                sb.append(param.getName()).append("=")
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"))
                            ;
            } catch (Exception e) {
                sb.append(param.getName()).append("=")
                    .append(param.getValue()
                    );
                Log.e(e);
            }
        }
        return sb.toString();
    }

    /**
     * Works like the list version, but the order of the parameters follows the map's iteration
     * order, which is unspecified for a HashMap.
     */
    public static String buildQueryString(Map<String, String> map) {
        if (null == map) {
            map = new HashMap<String, String>();
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
                    .next();
            String key = entry.getKey();
            Object val = entry.getValue();
            if (sb.length() > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            try {
                if(val == null) {
                    sb.append(key).append("=").append(val);
                    continue;
                }
                sb.append(key).append("=").append(
                        URLEncoder.encode(val.toString(), "UTF-8"));
            } catch (Exception e) {
                sb.append(key).append("=").append(val);
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Example: {b="2", a="x y"} with key K builds "a=x+y&b=2&sign_key=K", and the result is
     * Codec.toHex of that string's bytes in the platform default charset.
     */
    public static String signParams(Map<String, String> paramsMap, String key) {
        Iterator<String> iter = paramsMap.keySet().iterator();
        ArrayList<String> keys = new ArrayList<String>();
        while (iter.hasNext()) {
            keys.add(iter.next());
        }
        // sign over the parameters sorted by name, then the sign key
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String k : keys) {
            builder.append(k);
            builder.append("=");
            try {
                String v = paramsMap.get(k);
                // A null or empty value still adds "name=&", so the parameter name stays part of
                // the signed text.
                if (!TextUtils.isEmpty(v)) {
                    builder.append(URLEncoder.encode(v, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(e);
            }
            builder.append("&");
        }
        builder.append("sign_key=");
        builder.append(key);
        return Codec.toHex(builder.toString().getBytes(), false);
    }
}
