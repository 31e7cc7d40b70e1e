/* Stand-in for the sign-in SDK's HTTP client: a real form POST of the map to a path of the server
 * address (the stand-in passport server), on a background thread; the handler gets onStart, then
 * onSuccess (status 200) or onFailure, then onFinish, on its looper. Without a server configured
 * the request fails. */
package com.baidu.sapi2.httpwrap;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.sapi2.SapiServer;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClientWrap {

    public void post(final String path, HttpHashMap params, List<HttpCookie> cookies, final String userAgent,
                     final HttpHandlerWrap handler) {
        final Map<String, String> fields = new HashMap<String, String>(params.getMap());
        StringBuilder cookieHeader = null;
        if (cookies != null) {
            cookieHeader = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                if (cookie.getValue() == null) {
                    continue;
                }
                if (cookieHeader.length() > 0) {
                    cookieHeader.append("; ");
                }
                cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        final String cookieText = cookieHeader == null ? null : cookieHeader.toString();
        handler.handler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        ThreadPoolService.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                final SapiServer.Raw raw;
                if (SapiServer.isConfigured()) {
                    raw = SapiServer.postRaw(path, fields, userAgent, cookieText);
                } else {
                    raw = new SapiServer.Raw();
                    raw.error = new IOException("no passport server configured");
                }
                handler.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (raw.status == 200) {
                            handler.onSuccess(raw.status, raw.body);
                        } else {
                            handler.onFailure(raw.error, raw.status, raw.body);
                        }
                        handler.onFinish();
                    }
                });
            }
        }));
    }
}
