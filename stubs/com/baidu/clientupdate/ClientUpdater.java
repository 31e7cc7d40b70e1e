/*
 * Stand-in for the client update SDK (com.baidu.clientupdate.ClientUpdater). There is no update
 * server: checkUpdate answers, on a worker thread, from settings (system properties)
 * "clientupdate.status" ("0" no update, the default; "1" an update), "clientupdate.version" and
 * "clientupdate.changelog". startDownload reports a download through the SDK's broadcasts
 * (PROGRESS_CHANGE with "progress", then STATUS_CHANGE with state FINISH), each carrying the
 * "download" extra; nothing is fetched.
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
                ClientUpdateInfo info = new ClientUpdateInfo();
                info.mStatus = System.getProperty("clientupdate.status", "0");
                info.mVername = System.getProperty("clientupdate.version", "");
                info.mChangelog = System.getProperty("clientupdate.changelog", "");
                callback.onCompleted(info, new RuleInfo());
            }
        }, "clientupdate-check").start();
    }

    public void startDownload(ClientUpdateInfo info, RuleInfo ruleInfo) {
        final Download download = new Download(osName + "_" + (info == null ? "" : info.mVername) + ".apk");
        final Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i <= 2; i++) {
            final int progress = i * 50;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.baidu.clientupdate.download.PROGRESS_CHANGE");
                    intent.putExtra("download", download);
                    intent.putExtra("progress", progress);
                    context.sendBroadcast(intent);
                }
            }, i * 300L);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                download.setState(DownloadState.FINISH);
                Intent intent = new Intent("com.baidu.clientupdate.download.STATUS_CHANGE");
                intent.putExtra("download", download);
                context.sendBroadcast(intent);
            }
        }, 900L);
    }
}
