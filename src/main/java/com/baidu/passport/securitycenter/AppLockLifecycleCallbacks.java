/*
 * Puts up a lock verification screen when the app comes back to the foreground after at least
 * three minutes. The application's state field counts started activities whose class is not on the
 * whitelist: onActivityStarted increments it and onActivityStopped decrements it. A value of 1
 * right after the increment is taken as the move from no visible activity to one. Only logged-in
 * sessions are checked, and startTime is both the reference for the three-minute test and reset
 * once that test passes. The gesture lock wins when an app-lock value is stored; the fingerprint
 * lock is tried only otherwise.
 */
package com.baidu.passport.securitycenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.activity.lock.VerifyFingerLockActivity;
import com.baidu.passport.securitycenter.activity.lock.VerifyGestureLockActivity;

/**
 * 应用锁，activity启动生命周期回调接口
 *
 */
class AppLockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final SCApplication application;

    AppLockLifecycleCallbacks(SCApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The same whitelist test runs on start and stop, so each counted start is matched by
        // exactly one counted stop.
        if (application.activityWhitelist.contains(activity.getClass().getName())) {
            return;
        }
        application.state--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (application.activityWhitelist.contains(activity.getClass().getName())) {
            return;
        }
        application.state++;
        // Any value other than 1 means another counted activity was already started, so the app
        // was already in the foreground.
        if (application.state != 1) { // 从后台到前台
            return;
        }

        if (!application.isLoggedIn()) {
            return;
        }

        // 超过3分钟再进行验证
        long currentTime = System.currentTimeMillis();
        // Example: startTime 100000 ms ago gives 100000 < 3 * 60 * 1000 = 180000, so nothing is
        // shown; 200000 ms passes on.
        long timePass = currentTime - application.startTime;
        if (timePass < 3 * 60 * 1000) {
            return;
        }

        // 设置startTime
        application.startTime = System.currentTimeMillis();

        // startTime has already been reset above, so the next three-minute window starts now even
        // when no lock is configured or the fingerprint branch shows nothing.
        if (!TextUtils.isEmpty(application.session.getAppLock())) {
            Intent intent = new Intent(SCApplication.getInstance(), VerifyGestureLockActivity.class);
            intent.putExtra("verify_type", 1001);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            // Both branches set the same two flags after launching, so code reading them sees the
            // same state whichever lock screen opened.
            application.session.setAppCheckAfterLockStart(false);
            application.setShareInProgress(true);
        } else if (application.session.isFingerprintLock() && Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);
            // With no fingerprint service or no sensor detected, no lock screen appears at all.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                Intent intent = new Intent(SCApplication.getInstance(), VerifyFingerLockActivity.class);
                intent.putExtra("verify_type", 2001);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                application.session.setAppCheckAfterLockStart(false);
                application.setShareInProgress(true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

}
