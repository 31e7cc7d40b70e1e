/*
 * Stand-in for the maker's cloud SDK asynchronous HTTP client. It is a DefaultHttpClient (callers
 * cast it to one to run requests with cookies); post/get run the request on a background thread
 * with HttpURLConnection and report to the handler on its looper.
 */
package com.baidu.cloudsdk.common.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient extends DefaultHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void get(Context context, String url, RequestParams params, HttpResponseHandler handler) {
        String query = params == null ? "" : params.getQueryString();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send(full, null, handler);
    }

    public void post(Context context, String url, RequestParams params, HttpResponseHandler handler) {
        send(url, params == null ? new RequestParams() : params, handler);
    }

    private void send(final String url, final RequestParams params, final HttpResponseHandler handler) {
        handler.sendStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (userAgent != null) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    if (params != null) {
                        HttpEntity entity = params.getHttpEntity();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String body = in == null ? null : readAll(in);
                    if (status >= 200 && status < 300) {
                        handler.sendSuccess(status, body);
                    } else {
                        handler.sendFailure(new IOException("HTTP " + status), body);
                    }
                } catch (ConnectException e) {
                    handler.sendFailure(new HttpHostConnectException(e, HttpHost.create(hostOf(url))), null);
                } catch (Throwable e) {
                    handler.sendFailure(e, null);
                }
            }
        });
    }

    private static String hostOf(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getAuthority();
        } catch (IOException e) {
            return url;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
