/*
 * Stand-in for the push SDK's entry point (com.baidu.android.pushservice.PushManager).
 * startWork binds this device: it keeps an app id, user id and channel id (made once, kept in
 * the app's preferences "push_standin"), and broadcasts the bind result to the app's
 * PushMessageReceiver (onBind with error 0 and the ids). While working it pulls the messages for
 * its channel from the stand-in server at the app's server-address setting (system property
 * "passport.server"; GET <url>/push/pull, see standin.server.PushEndpoints; no setting = no
 * messages) about once a second and broadcasts each to onMessage; a start for another app
 * instance, channel or server address replaces the pulling. stopWork stops pulling and broadcasts
 * the unbind.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class PushManager {

    private static volatile Thread puller;
    private static String pullerKey;
    private static volatile boolean working;

    public static void startWork(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        Random random = new Random();
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        String appId = prefs.getString("app_id", null);
        // The ids are made here from Random and kept in the app's preferences, so binding never
        // contacts a push service in this stub, unlike the push SDK, whose channel id comes from
        // its service.
        if (userId == null || channelId == null || appId == null) {
            appId = String.valueOf(1000000 + random.nextInt(9000000));
            userId = String.valueOf(Math.abs(random.nextLong()) % 1000000000000000000L);
            channelId = String.valueOf(Math.abs(random.nextLong()) % 10000000000000000L);
            prefs.edit().putString("app_id", appId).putString("user_id", userId).putString("channel_id", channelId).apply();
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        // The bind is always reported with error 0 in this stub, so onBind never sees a failed
        // bind, unlike the push SDK, which passes a nonzero code when binding fails.
        intent.putExtra(PushConstants.EXTRA_ERROR, 0);
        intent.putExtra(PushConstants.EXTRA_APP_ID, appId);
        intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(Math.abs(random.nextInt())));
        app.sendBroadcast(intent);
        startPulling(app, channelId);
    }

    public static void stopWork(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (PushManager.class) {
            working = false;
            if (puller != null) {
                puller.interrupt();
                puller = null;
            }
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_UNBIND);
        intent.putExtra(PushConstants.EXTRA_ERROR, 0);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(Math.abs(new Random().nextInt())));
        app.sendBroadcast(intent);
    }

    private static synchronized void startPulling(final Context app, final String channelId) {
        String setting = System.getProperty("passport.server", "").trim();
        final String base = setting.endsWith("/") ? setting.substring(0, setting.length() - 1) : setting;
        working = true;
        if (puller != null && !(app + channelId + base).equals(pullerKey)) {
            // Another app instance, channel or server (a new process or test): start over.
            puller.interrupt();
            puller = null;
        }
        if (base.isEmpty() || puller != null) {
            return;
        }
        pullerKey = app + channelId + base;
        final Handler main = new Handler(Looper.getMainLooper());
        puller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (working && puller == Thread.currentThread()) {
                    try {
                        JSONArray messages = pull(base, channelId);
                        for (int i = 0; messages != null && i < messages.length(); i++) {
                            JSONObject item = messages.getJSONObject(i);
                            final Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
                            intent.setPackage(app.getPackageName());
                            intent.putExtra(PushConstants.EXTRA_MESSAGE, item.optString("message"));
                            intent.putExtra(PushConstants.EXTRA_CUSTOM, item.optString("custom", ""));
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    app.sendBroadcast(intent);
                                }
                            });
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "push-standin");
        puller.setDaemon(true);
        puller.start();
    }

    private static JSONArray pull(String base, String channelId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/push/pull?channel_id="
                + URLEncoder.encode(channelId, "UTF-8")).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8")).optJSONArray("messages");
        } finally {
            connection.disconnect();
        }
    }
}
