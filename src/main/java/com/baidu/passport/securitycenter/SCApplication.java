/*
 * Sets up the account SDK and app-wide state when the process starts. onCreate first registers the
 * share listener, configures and initializes SapiAccountManager and creates the TaskManager. It
 * then stores the static instance and the session, builds the activity whitelist and registers
 * lifecycle callbacks. The share flag, bundle and Uri are plain fields shared through getters and
 * setters, and getInstance returns null until onCreate has set it.
 */
package com.baidu.passport.securitycenter;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.passport.securitycenter.activity.SplashActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.TaskManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.activity.ShareActivity;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;

import java.util.ArrayList;
import java.util.List;

public class SCApplication extends Application {

    private boolean shareInProgress;

    private Bundle shareBundle;

    private Uri shareUri;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private static SCApplication instance;

    public String userAgent;

    /**
     * Declared volatile so a write on one thread is seen by reads on others; starts at 0.
     */
    volatile int state = 0;

    SecurityPrefs session;

    /**
     * Holds the class names of SplashActivity and ShareActivity; filled in onCreate and set to
     * null in onTerminate.
     */
    List<String> activityWhitelist;

    long startTime;

    private TaskManager taskManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // initComponents runs before instance and session are assigned, so the code it calls
        // cannot use getInstance or session yet; initSapi gets SecurityPrefs through
        // getInstance(this) rather than the session field.
        initComponents();
        instance = this;
        session = SecurityPrefs.getInstance(this);
        activityWhitelist = new ArrayList<String>();
        activityWhitelist.add(SplashActivity.class.getName());
        activityWhitelist.add(ShareActivity.class.getName());

        registerLifecycleCallbacks();
        //启动后
        session.setAppCheckAfterLockStart(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        activityWhitelist = null;
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initComponents() {
        registerShareListener();
        initSapi();
        taskManager = new TaskManager();
    }

    private void registerShareListener() {
        SapiAccountManager.registerReceiveShareListener(new ShareReceiverListener(this));
    }

    /**
     * Builds the configuration, saves it in SecurityPrefs, then initializes the account manager
     * with it; AuthActivty checks getConfignation for null before it calls the account service.
     */
    final void initSapi() {
        SapiConfiguration configuration = new SapiConfiguration.Builder(this)
                .setProductLineInfo("YOUR_TPL", "YOUR_APP_ID", "YOUR_APP_SIGN_KEY")
                .setRuntimeEnvironment(Domain.DOMAIN_ONLINE)
                .initialShareStrategy(LoginShareStrategy.CHOICE)
                .sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SEC_KEY", 1)
                .setSupportFaceLogin(true)
                .customWebviewUA(AppInfoUtils.getUserAgent(this))
                .debug(true)
                .build();
        SecurityPrefs.getInstance(this).setConfiguration(configuration);
        SapiAccountManager.getInstance().init(configuration);
    }

    /**
     * Logged in means a current account exists with both uid and username set; a stored account
     * missing either one counts as logged out.
     */
    final boolean isLoggedIn() {
        Account account = session.getCurLoginAccount();
        return account != null &&
                account.getUid() != null && account.getUsername() != null;
    }

    /**
     * The callbacks object is kept in a field so onTerminate can unregister the same instance.
     */
    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new AppLockLifecycleCallbacks(this);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public Uri getShareUri() {
        return shareUri;
    }

    public boolean isShareInProgress() {
        return shareInProgress;
    }

    public static SCApplication getInstance() {
        return instance;
    }

    public void setShareUri(Uri shareUri) {
        this.shareUri = shareUri;
    }

    public void setShareInProgress(boolean shareInProgress) {
        this.shareInProgress = shareInProgress;
    }

    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

}
