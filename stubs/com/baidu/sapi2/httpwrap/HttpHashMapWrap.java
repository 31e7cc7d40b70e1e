/* Stand-in for the sign-in SDK's request-parameter map (the form fields of one request). */
package com.baidu.sapi2.httpwrap;

import com.baidu.pass.http.HttpHashMap;

public class HttpHashMapWrap extends HttpHashMap {
}
