/*
 * Fetches a pending authorization request for one of the local accounts, shows it, and sends the
 * user's permit or reject decision. onCreate calls queryAuth, which shows a loading state and
 * loads client info; onVerifyTokenResult then matches an account and token, queryPendingAuth runs
 * AuthQueryTask, and onAuthQueryResult inflates the request view with its two buttons. Those
 * buttons lead to sendAuthDecision, whose AuthConfirmTask result is shown by onAuthConfirmResult.
 * currentAccount and authToken are set by onVerifyTokenResult and read by both requests, and
 * queryIdle keeps queries from overlapping. onVerifyTokenResult, onAuthQueryResult and
 * onAuthConfirmResult are package-private so helper classes in this package can report into the
 * screen.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.api.request.AuthConfirmRequest;
import com.baidu.passport.securitycenter.api.request.AuthQueryRequest;
import com.baidu.passport.securitycenter.api.service.AuthService;
import com.baidu.passport.securitycenter.network.api.AuthApiImpl;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.CircleImageView;
import com.baidu.passport.securitycenter.view.CustomToast;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.passport.securitycenter.view.QuickAuthView;
import com.baidu.sapi2.utils.SapiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthExpressActivity extends SCBaseActivity {

    Activity activity;
    Handler handler = new AuthExpressHandler(this);
    AuthService authService;
    SecurityPrefs prefs;
    private Account currentAccount;
    /**
     * Token from the verify-token result; it is sent as the auth code when querying and as the
     * auth id when confirming.
     */
    private String authToken;
    /**
     * Read by sendAuthDecision and onAuthConfirmResult, so it has to be set before
     * sendAuthDecision runs.
     */
    AuthConfirmRequest.Decision authDecision;

    private TextView statusText;
    QuickAuthView quickAuthView;
    private LinearLayout queryAuthLayout;
    private LinearLayout queryAuthMsgLayout;

    private Button permitButton;
    private Button delayButton;

    private View authResultView;

    private LoadingDialog progressDialog;

    /**
     * Shared by all instances; formats the expiry as date plus hours and minutes in the default
     * time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    // 自动查询的任务空闲？
    private boolean queryIdle = true;

    /**
     * Quits the whole app only when it was opened by a URI with scheme bdscenter, host auth, no
     * explicit port and path /express; with any other URI, or none, the app keeps running.
     */
    private void handleSchemeIntent() {
        SCApplication app = (SCApplication) getApplication();
        Uri shareUri = app.getShareUri();
        if (shareUri != null) {
            if ("bdscenter".equals(shareUri.getScheme()) &&
                    "auth".equals(shareUri.getHost()) &&
                    shareUri.getPort() == -1 &&
                    "/express".equals(shareUri.getPath())) {
                quitApp();
            }
        }
    }

    /**
     * Without a network it only shows a toast: no progress dialog appears and no request is sent.
     * Otherwise it sends the account's three credentials and the token with the decision. It
     * relies on currentAccount being set, which queryPendingAuth already required before any query
     * was made.
     */
    final void sendAuthDecision() {
        if (!SapiUtils.hasActiveNetwork(activity)) {
            Toast.makeText(activity,
                    R.string.sc_common_network_not_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        AuthConfirmRequest request = new AuthConfirmRequest();
        SecurityUtils.applyConfiguration(activity, request);

        request.setDecision(authDecision);
        request.setBduss(currentAccount.getBduss());
        request.setPtoken(currentAccount.getPtoken());
        request.setStoken(currentAccount.getStoken());
        request.setAuthId(authToken);
        request.setClientInfo(ClientInfoUtils.getClientInfo(activity));

        new AuthConfirmTask(this).execute(request);
    }

    /**
     * A missing network and an account the checksum did not match both end in the no-request
     * state, never in an error.
     */
    private void queryPendingAuth() {
        if (!SapiUtils.hasActiveNetwork(activity)) {
            Toast.makeText(activity,
                    R.string.sc_common_network_not_available,
                    Toast.LENGTH_SHORT).show();
            showNoAuthRequest();
            return;
        }

        if (currentAccount == null) {
            showNoAuthRequest();
            return;
        }

        AuthQueryRequest request = new AuthQueryRequest();
        SecurityUtils.applyConfiguration(activity, request);

        request.setAuthCode(authToken);
        request
                .setBduss(currentAccount.getBduss());
        request.setPtoken(currentAccount.getPtoken());
        request.setStoken(currentAccount.getStoken());
        request.setClientInfo(ClientInfoUtils.getClientInfo(activity));

        new AuthQueryTask(this).execute(request);
    }

    /**
     * The dialog is created on first use and reused; it is skipped while the activity is finishing
     * so no window opens over a closing screen.
     */
    private void showProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog =
                        new LoadingDialog(this, R.style.SCDialog);
                progressDialog
                        .setMessageRes(R.string.sc_qrcode_confirm_auth_in_progress);
            }

            progressDialog.show();
        }
    }

    /**
     * This is the only place that sets queryIdle back to true, so another queryAuth can start only
     * after a path passes through here.
     */
    private void resetAuthViews() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(null);
        queryIdle = true;

        quickAuthView.clearAnimation();
        quickAuthView.setChecked(false);
        queryAuthMsgLayout.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.sc_auth_gettting_auth_request);

        // Starts the animation 100 ms later, using a task posted to the view rather than starting
        // it at once.
        quickAuthView.postDelayed(new StartAnimationTask(this), 100);
    }

    private void showNoAuthRequest() {
        resetAuthViews();
        statusText.setText(R.string.sc_auth_no_auth_request);
    }

    @Override
    protected void onBackPress() {
        super.onBackPress();
        finish();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText(R.string.sc_guard_auth_express);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);

        statusText = (TextView) findViewById(R.id.auth_status_text);
        statusText.setVisibility(View.INVISIBLE);

        quickAuthView = (QuickAuthView) findViewById(R.id.quick_auth_view);
        queryAuthLayout = (LinearLayout) findViewById(R.id.query_auth_layout);
        queryAuthMsgLayout = (LinearLayout) findViewById(R.id.query_auth_msg_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sc_activity_auth_express);
        activity = this;
        prefs = SecurityPrefs.getInstance(this);
        authService = new AuthApiImpl(this);

        setupViews();
        queryAuth(false);
    }

    /**
     * Back finishes the screen, and the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The flag only decides whether a missing network shows a toast: false shows it, true stays
     * silent. The event is logged even when the query is then skipped because a query is already
     * running. After a successful query queryIdle stays false, so further calls return early.
     */
    public void queryAuth(boolean refreshAccountChecksum) {
        if (!SapiUtils.hasActiveNetwork(activity)) {
            if (!refreshAccountChecksum) {
                Toast.makeText(activity,
                        R.string.sc_common_network_not_available,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        StatHelper.onEvent("oneshot", "query");

        if (!queryIdle) {
            return;
        }

        queryIdle = false;
        showLoadingState();
        ClientInfoUtils.loadClientInfo(this, new AuthExpressFinishCallback(this));
    }

    /**
     * The expiry is treated as seconds and multiplied by 1000 for Date; for example 60 becomes
     * 60000 ms, one minute after the epoch. A missing detail shows a red placeholder, an
     * unavailable one is shown in red, and an available one is plain. The result goes through
     * Html.fromHtml, so detail and brief are read as HTML.
     */
    private String buildAuthInfo(AuthQueryResult response) {
        StringBuilder builder = new StringBuilder();
        builder.append(dateFormat.format(new Date(
                response.getExpireTime() * 1000)));

        builder.append("  ");

        if (TextUtils.isEmpty(response.getDetail())) {
            builder.append("<font color=\"#ff0000\">");
            builder.append("未知地区");
            builder.append("</font>");
        } else if (response.isAvailable()) {
            builder.append(response.getDetail());
        } else {
            builder.append("<font color=\"#ff0000\">");
            builder.append(response.getDetail());
            builder.append("</font>");
        }

        builder.append("  ");
        builder.append(response.getBrief());

        return builder.toString();
    }

    void onVerifyTokenResult(GetVerifyTokenResult response) {
        if (response.isSuccess()) {
            // The lookup may find no account. In that case queryPendingAuth shows the "no request"
            // state.
            currentAccount = prefs.findAccountByChecksum(response
                    .getNonce());
            authToken = response.getToken();
            queryPendingAuth();
        } else {
            showNoAuthRequest();
        }
    }

    /**
     * A successful query shows the request; a failed one shows the "no request" state. A ViewStub
     * inflates only once; afterwards findViewById no longer finds it.
     */
    void onAuthQueryResult(AuthQueryResult result) {
        if (result.isSuccess()) {
            StatHelper.onEvent("oneshot", "auth");
            TextView userName;
            TextView authInfo;
            CircleImageView portrait;

            queryAuthLayout.setVisibility(View.GONE);
            queryAuthMsgLayout.setVisibility(View.GONE);

            ViewStub authResultStub = (ViewStub)
                    findViewById(R.id.query_auth_result_stub);
            authResultView = authResultStub.inflate();

            userName = (TextView) authResultView.findViewById(R.id.user_name);
            authInfo = (TextView) authResultView.findViewById(R.id.auth_info);
            portrait = (CircleImageView) authResultView
                    .findViewById(R.id.user_portrait);

            permitButton = (Button) authResultView.findViewById(R.id.btn_permit);
            delayButton = (Button) authResultView.findViewById(R.id.btn_delay);
            permitButton.setOnClickListener(new AuthPassClickListener(this));
            delayButton.setOnClickListener(new AuthRejectClickListener(this));

            userName.setText(result.getDisplayName());// 用户名
            // The portrait comes from the local account whose display name matches the result, not
            // from the result itself.
            UiUtils.loadPortrait(this, portrait,
                    SecurityUtils.findAccount(this, result.getDisplayName()));
            authInfo.setText(Html.fromHtml(buildAuthInfo(result)));
        } else {
            showNoAuthRequest();
        }
    }

    /**
     * It reads the error view from authResultView, so a successful onAuthQueryResult must have
     * come first. On success, PASS and REJECT both finish the screen, and only REJECT sets a toast
     * message and icon. On failure, the error code picks the text and the buttons are greyed out.
     * Both buttons are disabled either way, so the decision can be sent only once.
     */
    void onAuthConfirmResult(AuthConfirmResult response) {
        UiUtils.dismissDialog(this, progressDialog);

        TextView errorText = (TextView) authResultView
                .findViewById(R.id.auth_error_info);

        if (response.isSuccess()) {
            CustomToast cToast = new CustomToast(this);
            if (authDecision == AuthConfirmRequest.Decision.PASS) {
                finish();
            }

            if (authDecision == AuthConfirmRequest.Decision.REJECT) {
                cToast.setMessage(R.string.sc_qrcode_auth_rejected);
                cToast.setIcon(-1);
                finish();
            }

            cToast.show();
        } else {
            errorText.setVisibility(View.VISIBLE);

            // Code 2 means too frequent, 4 shows the server's own message, 5 means expired, and
            // any other code shows the generic failure.
            if ("2".equals(response.getCode())) {
                errorText.setText(R.string.sc_common_op_too_frequent);
            } else if ("4".equals(response.getCode())) {
                errorText.setText(response.getMessage());
            } else if ("5".equals(response.getCode())) {
                errorText.setText(R.string.sc_auth_error_expired);
            } else {
                errorText.setText(getString(R.string.sc_qrcode_auth_failed));
            }

            permitButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.sc_btn_disable));
            delayButton.setTextColor(getResources().getColor(R.color.sc_btn_disable_color));
        }

        permitButton.setEnabled(false);
        delayButton.setEnabled(false);

        handleSchemeIntent();
    }
}
