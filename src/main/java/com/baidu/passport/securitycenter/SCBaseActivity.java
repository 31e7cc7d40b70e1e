/*
 * Base screen for the app's activities, adding slide animations, an app-wide quit broadcast,
 * analytics pause and resume reporting, and account binding. setupViews stores four animation ids,
 * and each pair is applied once: the opening pair when the window attaches or a new intent
 * arrives, the closing pair right after finish. Each instance registers a receiver for the QUIT
 * action in onCreate and drops it in onDestroy. quitApp therefore makes every live screen run
 * onQuit, finish and schedule ExitAppRunnable. bindHelper is created lazily by startFlow and
 * receives activity results.
 */
package com.baidu.passport.securitycenter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.login.impl.LoginManager;

import com.baidu.mobstat.StatService;
import com.baidu.passport.sapi.activity.TitleActivity;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;

public class SCBaseActivity extends TitleActivity {

    /**
     * Zero means no override is pending; the apply methods reset these to zero after use, so each
     * pair runs only once.
     */
    private int enterAnimId = 0;
    private int exitAnimId = 0;
    private int finishEnterAnimId = 0;
    private int finishExitAnimId = 0;
    public final static String TAG = "SCBaseActivity";
    private BroadcastReceiver quitReceiver;

    public AccountBindHelper bindHelper;
    public LoginManager loginManager;

    private void setPendingTransitions(int enterAnimId, int exitAnimId,
                                       int finishEnterAnimId,
                                       int finishExitAnimId) {
        this.enterAnimId = enterAnimId;
        this.exitAnimId = exitAnimId;
        this.finishEnterAnimId = finishEnterAnimId;
        this.finishExitAnimId = finishExitAnimId;
    }

    /**
     * Runs the opening pair if either id is set, then clears both so a later onNewIntent or window
     * attach does not replay it.
     */
    private void applyPendingTransition() {
        if (this.enterAnimId != 0 || this.exitAnimId != 0) {
            overridePendingTransition(this.enterAnimId, this.exitAnimId);
            this.enterAnimId = 0;
            this.exitAnimId = 0;
        }
    }

    /**
     * Called from finish right after super.finish so the closing pair applies to this finish;
     * cleared afterwards so it runs once.
     */
    private void applyFinishTransition() {
        if (this.finishEnterAnimId != 0 || this.finishExitAnimId != 0) {
            overridePendingTransition(this.finishEnterAnimId, this.finishExitAnimId);
            this.finishEnterAnimId = 0;
            this.finishExitAnimId = 0;

        }
    }

    @Override
    public void finish() {
        super.finish();
        applyFinishTransition();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        UiUtils.setStatusBarColor(this, Color.WHITE);
        setPendingTransitions(R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Hook for subclasses to stop their own work before the screen closes; the base does nothing,
     * while AuthActivty cancels its download and finishes.
     */
    protected void onQuit() {
    }

    /**
     * The null check lets this run when nothing is registered, and the field is cleared so
     * registerQuitReceiver can add a new receiver later.
     */
    public void unregisterQuitReceiver() {
        if(quitReceiver != null){
            unregisterReceiver(quitReceiver);
        }
        quitReceiver = null;
    }

    /**
     * The null check keeps each activity at no more than one registered quit receiver.
     */
    public void registerQuitReceiver() {
        if(null == quitReceiver){
            quitReceiver = new ActivityBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.passport.securitycenter.action.QUIT");
            registerReceiver(quitReceiver, intentFilter);
        }
    }

    /**
     * Clears the application's share flag, then broadcasts QUIT to every SCBaseActivity that still
     * has its receiver registered.
     */
    public void quitApp() {
        SCApplication app = (SCApplication) getApplication();
        app.setShareInProgress(false);
        Intent i = new Intent("com.baidu.passport.securitycenter.action.QUIT");
        sendBroadcast(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only after startFlow has created the helper; before that the base
        // class ignores them.
        if (bindHelper != null) {
            bindHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyPendingTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerQuitReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyPendingTransition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    /**
     * onQuit runs before finish so subclass cleanup happens first; ExitAppRunnable is posted to
     * the main looper and runs 300 ms after the finish request.
     */
    protected void handleQuitIntent(Intent intent) {
        if (intent.getAction().equals("com.baidu.passport.securitycenter.action.QUIT")) {
            onQuit();
            finish();

            new Handler(Looper.getMainLooper()).postDelayed(
                    new ExitAppRunnable(this), 300);
        }
    }

    public void startFlow(String action, String title) {
        startFlow(action, title, null);
    }

    /**
     * Reuses one AccountBindHelper per activity, so onActivityResult reaches the same helper that
     * started the bind.
     */
    public void startFlow(String action, String title, String from) {
        if (bindHelper == null) {
            bindHelper = new AccountBindHelper(SCBaseActivity.this);
        }
        bindHelper.startBindWithSource(action, title, from);
    }
}
