/*
 * Stand-in for the sign-in SDK's HTTP request description (com.baidu.pass.http.PassHttpParamDTO).
 */
package com.baidu.pass.http;

import java.net.HttpCookie;
import java.util.List;

public class PassHttpParamDTO {
    public String url;
    public HttpHashMap paramsMap;
    public List<HttpCookie> cookie;
    public String userAgent;
    /** Milliseconds; 0 or less means the client's default. */
    public int connectTimeout;
    /** Kept for the callers; cookies are always sent with the request. */
    public boolean asyncCookie;
}
