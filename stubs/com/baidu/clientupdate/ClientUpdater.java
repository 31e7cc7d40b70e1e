/*
 * Stand-in for the client update SDK (com.baidu.clientupdate.ClientUpdater). Its update server is
 * the stand-in server at the app's server-address setting (system property "passport.server", see
 * standin.server.UpdateEndpoints). checkUpdate asks it, on a worker thread, with the app's version
 * name from the package manager and answers onCompleted (status "1" with the version and change log
 * when a newer one is published, else "0") or onError. startDownload fetches the offered version's
 * package into the app's files folder, reporting through the SDK's broadcasts, each carrying the
 * "download" extra: PROGRESS_CHANGE with "progress" (the percentage read), then STATUS_CHANGE with
 * state FINISH (or FAILED).
 */
package com.baidu.clientupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ClientUpdater {

    private static ClientUpdater instance;

    private final Context context;
    private String osName;
    private String typeId;
    private String from;
    private boolean useCfg;
    private boolean useRsa;
    private String fileProvider;

    private ClientUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        // One per application (a host that makes a new application, as each test does, gets a new one).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ClientUpdater(context);
        }
        return instance;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUseCFG(boolean useCfg) {
        this.useCfg = useCfg;
    }

    public void setUseRSA(boolean useRsa) {
        this.useRsa = useRsa;
    }

    public void setFileProvider(String authority) {
        this.fileProvider = authority;
    }

    public void checkUpdate(final IClientUpdaterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    InputStream in = new URL(server() + "/clientupdate/check?versionname="
                            + URLEncoder.encode(version, "UTF-8")).openStream();
                    JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    in.close();
                    ClientUpdateInfo info = new ClientUpdateInfo();
                    info.mStatus = json.getString("status");
                    info.mVername = json.optString("version");
                    info.mChangelog = json.optString("changelog");
                    callback.onCompleted(info, new RuleInfo());
                } catch (Exception e) {
                    callback.onError(new JSONObject());
                }
            }
        }, "clientupdate-check").start();
    }

    public void startDownload(final ClientUpdateInfo info, RuleInfo ruleInfo) {
        final Download download = new Download(osName + "_" + info.mVername + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getFilesDir(), download.mFileName);
                download.mSavedPath = file.getPath();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(server() + "/clientupdate/download?version="
                            + URLEncoder.encode(info.mVername, "UTF-8")).openConnection();
                    long length = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        read += n;
                        Intent intent = new Intent("com.baidu.clientupdate.download.PROGRESS_CHANGE");
                        intent.putExtra("progress", (int) (read * 100 / Math.max(length, read)));
                        broadcast(intent, download);
                    }
                    out.close();
                    in.close();
                    download.setState(DownloadState.FINISH);
                } catch (Exception e) {
                    download.setState(DownloadState.FAILED);
                }
                broadcast(new Intent("com.baidu.clientupdate.download.STATUS_CHANGE"), download);
            }
        }, "clientupdate-download").start();
    }

    private void broadcast(final Intent intent, Download download) {
        intent.putExtra("download", download);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private static String server() {
        return System.getProperty("passport.server", "");
    }
}
