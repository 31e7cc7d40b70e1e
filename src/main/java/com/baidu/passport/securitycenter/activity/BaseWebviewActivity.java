/*
 * Web view screen that loads a URL taken from intent extras and closes with an activity result.
 * onCreate reads the title flag and source, redoes the web login when the session and the cookie
 * disagree, then runs setupViews, which installs the web view callbacks and loads the page, and
 * registers a quit broadcast receiver that onDestroy unregisters. Bridge actions are looked up by
 * name in actionHandlers, and finishWithResult turns a cancel into success when pendingCallbacks
 * is non-empty.
 */
package com.baidu.passport.securitycenter.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.passport.sapi.activity.BaseWebviewTitleActivity;
import com.baidu.passport.securitycenter.unbind.AccountUnbinder;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.AppVersionUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.sapi2.PassportViewManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebviewActivity extends BaseWebviewTitleActivity {
    public static final String TAG = BaseWebviewActivity.class.getSimpleName();

    private BroadcastReceiver quitReceiver;

    /**
     * Keyed by bridge action name; filled by registerActionHandlers.
     */
    Map<String, ActionHandler> actionHandlers = new HashMap<String, ActionHandler>();

    // 要处理的动作
    String operation;
    // 来源
    String fromSource;

    /**
     * When non-empty, finishWithResult reports RESULT_OK even for a cancel.
     */
    Set<String> pendingCallbacks = new HashSet<String>();

    private String businessSource;
    private String title;
    /**
     * When true, the web page's title callback is not installed, so the title stays the one from
     * the intent extra.
     */
    private boolean useNativeTitle;

    private void setupWebviewCallbacks() {
        registerActionHandlers();

        sapiWebView.setWebviewClientCallback(new WebviewClientCallback(this));
        sapiWebView.setAccountDestoryCallback(new AccountDestroyCallback(this));

        sapiWebView.setWebChromeClientCallback(new WebChromeCallback(this));
    }

    private void registerActionHandlers() {
        actionHandlers.put("sc_action_login_protect", new ToggleProtectAction(this));
        actionHandlers.put("sapi_action_record_modify_pwd", new SetPasswordAction(this));
    }

    /**
     * 会话的 bduss 与 cookie 中的不一致时重新进行 web 登录
     */
    private void syncWebLogin() {
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if (account != null) {
            String bduss = SapiUtils.getCookieBduss();
            // A missing cookie compares unequal and also triggers the web login; the session's
            // bduss itself must be non-null.
            if (!account.bduss.equals(bduss)) {
                SapiAccountManager.getInstance()
                        .getAccountService()
                        .webLogin(this, account.bduss);
            }
        }
    }

    @Override
    protected void handleBack() {
        // Steps back through the web history before closing the screen as cancelled.
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    /**
     * Nulling the field makes repeated calls harmless and lets registerQuitReceiver register a
     * receiver again.
     */
    public void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
        quitReceiver = null;
    }

    /**
     * Registers at most one receiver at a time, for the quit action only.
     */
    public void registerQuitReceiver() {
        if (quitReceiver == null) {
            quitReceiver = new QuitReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.passport.securitycenter.action.QUIT");
            registerReceiver(quitReceiver, intentFilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.baidu.passport.securitycenter.R.layout.sc_base_webveiw);
        // Both extras are read before setupViews, which checks useNativeTitle.
        useNativeTitle = getIntent().getBooleanExtra("use_native_title", false);
        fromSource = getIntent().getStringExtra("extra_from");
        syncWebLogin();
        useTitle = false;
        init();
        setupViews();
        registerQuitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportViewManager.getInstance().release();

        unregisterQuitReceiver();

        Log.e(TAG, "onDestroy");
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        UiUtils.setStatusBarColor(this, Color.WHITE);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        setupWebviewCallbacks();
        sapiWebView.setOnFinishCallback(new WebviewFinishCallback(this));
        sapiWebView.setOnBackCallback(new WebviewBackCallback(this));
        if (!useNativeTitle) {
            sapiWebView.setWebViewTitleCallback(new WebviewTitleCallback(this));
        }
        String url = getIntent().getStringExtra("extra_url");
        // An empty url is logged and the screen closes, as cancelled.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "BaseWebviewActivity url empty");
            finishWithResult(RESULT_CANCELED, null);
            return;
        }

        title = getIntent().getStringExtra("extra_title");
        titleBar.setTitle(title);
        operation = getIntent().getStringExtra("extra_operation");
        url = Uri.parse(url).toString();

        businessSource = getIntent().getStringExtra("extra_business_source");
        // Only this business source loads through loadExternalUrl with the extra name/value pairs,
        // and osvn is added only when the release string is non-empty; every other source uses
        // plain loadUrl.
        if ("load_with_pass_sdk".equals(businessSource)) {
            List<PassNameValuePair> options = new ArrayList<PassNameValuePair>();
            options.add(new PassNameValuePair("adapter", "3"));
            options.add(new PassNameValuePair("modifypwdcb", "1"));
            options.add(new PassNameValuePair("tpl", "ppapp"));
            options.add(new PassNameValuePair("appvn", AppVersionUtils.getVersionName(this)));
            options.add(new PassNameValuePair("pkgname", getPackageName()));
            if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
                options.add(new PassNameValuePair("osvn", Build.VERSION.RELEASE));
            }
            sapiWebView.loadExternalUrl(url, options);
        } else {
            sapiWebView.loadUrl(url);
        }
    }

    void deleteAccount(Account account) {
        AccountUnbinder accountUnbinder = new AccountUnbinder(this);
        accountUnbinder.unbind(new WebviewSuccessCallback(this), account);
    }

    protected void handleQuitIntent(Intent intent) {
        // The receiver is registered for this one action, so in practice every broadcast it
        // forwards passes this check.
        if (intent.getAction().equals("com.baidu.passport.securitycenter.action.QUIT")) {
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    // 指定返回结果
    void finishWithResult(int code, Intent data) {
        if (code == RESULT_OK) {
            setResult(code, data);
            finish();
            return;
        }

        if (!pendingCallbacks.isEmpty()) {
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * An inner class, so every subclass needs an enclosing BaseWebviewActivity instance.
     */
    abstract class ActionHandler {
        public abstract String handle(BridgeCommand command);
    }

    static class BridgeCommand {
        private String actionName;
        private String actionParams;

        private String callbackName;

        public String getActionName() {
            return actionName;
        }

        public String getActionParams() {
            return actionParams;
        }

        /**
         * Returns null for empty input or malformed JSON. A missing action or callback object
         * leaves its fields null, while optString turns missing keys into empty strings. For
         * example, an action object holding only a name gives that name, empty params and a null
         * callback name.
         */
        public static BridgeCommand parse(String dataStr) {
            if (TextUtils.isEmpty(dataStr)) {
                return null;
            }
            BridgeCommand bridgeCommand = null;
            try {
                JSONObject data = new JSONObject(dataStr);
                JSONObject action;
                bridgeCommand = new BridgeCommand();
                action = data.optJSONObject("action");
                if (action != null) {
                    bridgeCommand.actionName = action.optString("name");
                    bridgeCommand.actionParams = action.optString("params");
                }
                JSONObject callback = data.optJSONObject("callback");
                if (callback != null) {
                    bridgeCommand.callbackName = callback.optString("name");
                }
            } catch (JSONException e) {
                Log.e(e);
                return null;
            }
            return bridgeCommand;
        }
    }
}
