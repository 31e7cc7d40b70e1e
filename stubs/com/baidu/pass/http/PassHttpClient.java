/*
 * Stand-in for the sign-in SDK's asynchronous HTTP client (com.baidu.pass.http.PassHttpClient):
 * posts the form fields for real, with the cookies and user agent given, on a worker thread, and
 * reports to the handler.
 */
package com.baidu.pass.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class PassHttpClient {

    private static final int DEFAULT_TIMEOUT = 15000;

    public void post(Context context, final PassHttpParamDTO params, final HttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(params, handler);
            }
        }, "PassHttpClient").start();
    }

    private void execute(PassHttpParamDTO params, final HttpResponseHandler handler) {
        handler.run(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            byte[] body = encode(params.paramsMap == null ? null : params.paramsMap.getMap()).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(params.url).openConnection();
            int timeout = params.connectTimeout > 0 ? params.connectTimeout : DEFAULT_TIMEOUT;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (params.userAgent != null) {
                connection.setRequestProperty("User-Agent", params.userAgent);
            }
            String cookies = cookieHeader(params);
            if (cookies.length() > 0) {
                connection.setRequestProperty("Cookie", cookies);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            final int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String text = in == null ? "" : read(in);
            if (status == 200) {
                handler.run(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(status, text);
                    }
                });
            } else {
                fail(handler, new IOException("HTTP " + status), text);
            }
        } catch (final Exception e) {
            fail(handler, e, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        handler.run(new Runnable() {
            @Override
            public void run() {
                handler.onFinish();
            }
        });
    }

    private static void fail(final HttpResponseHandler handler, final Throwable error, final String text) {
        handler.run(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(error, text);
            }
        });
    }

    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey() == null || field.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String cookieHeader(PassHttpParamDTO params) {
        StringBuilder builder = new StringBuilder();
        if (params.cookie != null) {
            for (HttpCookie cookie : params.cookie) {
                if (cookie == null || cookie.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
