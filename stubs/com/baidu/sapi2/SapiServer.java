/* Part of the sign-in SDK stand-in: its link to the stand-in passport server (form POST over
 * HttpURLConnection, JSON answers) at Domain's address; with no address isConfigured() is false
 * and nothing is sent. */
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;
import com.baidu.sapi2.utils.enums.Domain;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class SapiServer {

    /** Receives the server's JSON answer on the main thread; null when the request failed. */
    public interface Answer {
        void onAnswer(JSONObject json);
    }

    /** A raw HTTP answer: status code and body text (status -1 when nothing came back). */
    public static final class Raw {
        public int status = -1;
        public String body;
        public Throwable error;
    }

    private SapiServer() {
    }

    public static String url() {
        return Domain.DOMAIN_ONLINE.getURL(false);
    }

    public static boolean isConfigured() {
        return !TextUtils.isEmpty(url());
    }

    /** Where the login's web cookies live: the server's address, or localhost without one. */
    public static String cookieUrl() {
        return isConfigured() ? url() + "/" : "http://localhost/";
    }

    /** Posts the form on the calling thread. */
    public static Raw postRaw(String path, Map<String, String> fields, String userAgent) {
        return postRaw(path, fields, userAgent, null);
    }

    /** Posts the form on the calling thread, with a Cookie header when one is given. */
    public static Raw postRaw(String path, Map<String, String> fields, String userAgent, String cookieHeader) {
        Raw raw = new Raw();
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url() + path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (cookieHeader != null) {
                conn.setRequestProperty("Cookie", cookieHeader);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            raw.status = conn.getResponseCode();
            InputStream in = raw.status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
            }
            raw.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            raw.error = t;
            Log.e(t);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return raw;
    }

    /** Posts the form on the calling thread; the JSON answer, or null on any failure. */
    public static JSONObject post(String path, Map<String, String> fields) {
        if (!isConfigured()) {
            return null;
        }
        Raw raw = postRaw(path, fields, null);
        if (raw.status != 200 || raw.body == null) {
            return null;
        }
        try {
            return new JSONObject(raw.body);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    /** Posts the form on the pool and hands the answer to the main thread. */
    public static void postAsync(final String path, final Map<String, String> fields, final Answer answer) {
        ThreadPoolService.getInstance().run(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = post(path, fields);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(json);
                    }
                });
            }
        }));
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
