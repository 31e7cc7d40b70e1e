/*
 * Runs an account authorization flow. A request begins in tryAuth, which puts the view into a
 * loading state and collects environment data. A verify-token result then matches a locally stored
 * account and sends an authorization query. The query result appears as a dialog with pass and
 * reject buttons, and confirmAuth sends the chosen action, whose outcome is reported by toast. The
 * static helpers take the fragment as an argument and share its fields, so account, verifyToken
 * and authAction carry state from one step to the next. canRequest allows only one request in
 * flight at a time.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.benben.net.NetworkUtils;
import com.baidu.passport.securitycenter.AccountManager;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.param.AuthAction;
import com.baidu.passport.securitycenter.biz.param.AuthConfirmParam;
import com.baidu.passport.securitycenter.biz.param.AuthQueryParam;
import com.baidu.passport.securitycenter.biz.result.AuthConfirmResult;
import com.baidu.passport.securitycenter.biz.result.AuthQueryResult;
import com.baidu.passport.securitycenter.biz.result.GetVerifyTokenResult;
import com.baidu.passport.securitycenter.biz.service.BizService;
import com.baidu.passport.securitycenter.biz.service.impl.BizServiceImpl;
import com.baidu.passport.securitycenter.util.EnvCollector;
import com.baidu.passport.securitycenter.util.RequestHelper;
import com.baidu.passport.securitycenter.util.UiUtils;
import com.baidu.passport.securitycenter.view.CustomDialog;
import com.baidu.xf.android.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthFragment extends FragmentSupport {

	/**
	 * Formats the query time in the auth dialog to the minute.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	ImageView	   authIcon;
	View		   queryButton;
	TextView	   statusText;

	Activity	   activity;
	AccountManager accountManager;
	BizService	   bizService;

	/**
	 * Guard for a single request in flight. It is false while a request runs, tryAuth clears it,
	 * and only stopAnim sets it back.
	 */
	boolean		   canRequest	= true;

	/**
	 * The pass or reject choice that confirmAuth sends and that onAuthConfirmResult uses to pick
	 * its success toast.
	 */
	AuthAction	   authAction;
	/**
	 * The local account and token chosen in onVerifyTokenResult, reused by both the query and the
	 * confirm requests.
	 */
	Account		   account;

	String		   verifyToken;

	LoadingDialog  loadingDialog;
	CustomDialog   authDialog;
	CustomDialog   bindTipDialog;

	/**
	 * Static, so all instances share it. Each tryAuth without an account replaces it, and n()
	 * dismisses the latest one.
	 */
	private static AlertDialog accountBindDialog = null;

	Handler		   handler		= new AuthHandler(this);

	private View.OnClickListener clickListener = new AuthClickListener(this);

	@Override
	public final View onCreateView(ViewGroup container,
			Bundle savedInstanceState) {
		// The activity and services are captured once here, and the static helpers read these
		// fields for toasts, network checks and requests.
		activity = f();
		accountManager = AccountManager.getInstance(activity);
		bizService = new BizServiceImpl(activity);

		LayoutInflater itflater = b(savedInstanceState);
		View view = itflater.inflate(R.layout.sc_fragment_auth, container, false);

		authIcon = (ImageView) view.findViewById(R.id.auth_icon_auth);
		queryButton = view.findViewById(R.id.auth_btn_query);
		authIcon.setOnClickListener(clickListener);
		queryButton.setOnClickListener(clickListener);

		statusText = (TextView) view.findViewById(R.id.auth_status_text);
		// Stays hidden until tryAuth shows progress text. INVISIBLE keeps its space in the layout.
		statusText.setVisibility(View.INVISIBLE);
		return view;
	}

	public final void tryAuth(boolean fromKanban) {
		// With no current account nothing is requested. A manual call only offers binding, and an
		// automatic call does nothing.
		if (accountManager.getCurrentAccount() == null) {
			if (!fromKanban && h() && !f().isFinishing()) {
				// Stored in the static field so that n() can dismiss it later.
				accountBindDialog = new AlertDialog.Builder(f())
						.setTitle(R.string.sc_dynamic_token_no_account_bind_title_text)
						.setMessage(R.string.sc_dynamic_token_bind_account_tip)
						.setPositiveButton(R.string.sc_dynamic_token_bind_account_right_now,
								new BindNowClickListener(this))
						.setNegativeButton(R.string.sc_dynamic_token_cancel_bind_account,
								new BindCancelClickListener(this))
						.create();
				// The user must choose a button, because a tap outside the dialog does not close
				// it.
				accountBindDialog.setCanceledOnTouchOutside(false);
				accountBindDialog.show();
			}
		} else {
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				// Automatic calls fail silently without a toast.
				if (!fromKanban) {
					Toast.makeText(activity, R.string.sc_common_network_not_available,
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Drops a second call while a request is still running, for example a double tap.
			if (canRequest) {
				canRequest = false;
			} else {
				return;
			}

			com.baidu.mobstat.f.a(activity, "onkey_auth", "");

			// Enters the loading state: progress text, animated icon, disabled icon and hidden
			// query button. stopAnim reverses each of these steps.
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.sc_auth_gettting_auth_request);
			authIcon.setImageResource(R.anim.icon_auth_loading);
			Drawable authDrawable = authIcon.getDrawable();
			if (authDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) authDrawable).start();
			}
			authIcon.setEnabled(false);
			queryButton.setVisibility(View.INVISIBLE);

			// Work continues asynchronously in AuthStartCallback, and canRequest stays false until
			// stopAnim runs.
			EnvCollector.collect(activity, new AuthStartCallback(this));
		}

	}

	/**
	 * Restores the idle state that tryAuth replaced and reopens canRequest. It touches views, so
	 * it must run on the UI thread.
	 */
	static void stopAnim(AuthFragment fragment) {
		fragment.statusText.setVisibility(View.VISIBLE);
		fragment.statusText.setText(null);
		if (fragment.authIcon.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) fragment.authIcon.getDrawable()).stop();
		}
		fragment.authIcon.setImageResource(R.drawable.sc_icon_auth);
		fragment.authIcon.setEnabled(true);
		fragment.queryButton.setVisibility(View.VISIBLE);
		fragment.canRequest = true;
	}

	/** Resets the auth view on the UI thread. */
	final void resetUi() {
		// When h() is false nothing is posted, so the views and canRequest stay as they are.
		if (h()) {
			f().runOnUiThread(new ResetRunnable(this));
		}
	}

	/**
	 * Dismisses the loading dialog, then picks a toast by outcome: by authAction on success and by
	 * error code on failure.
	 */
	static void onAuthConfirmResult(AuthFragment fragment, AuthConfirmResult result) {
		if (fragment.h()) {
			UiUtils.dismissDialog(fragment.f(), fragment.loadingDialog);
		}
		// On failure, code 2 shows a too-frequent message, codes 4 and 5 show the server's own
		// errorMsg, and any other code, for example 7, shows the generic failure text. A success
		// with neither PASS nor REJECT shows nothing.
		if (result.isSuccess()) {
			if (fragment.authAction == AuthAction.PASS) {
				UiUtils.showToast(fragment.activity, R.drawable.sc_icon_toast_success,
						fragment.b(R.string.sc_qrcode_auth_passed));
			}
			if (fragment.authAction == AuthAction.REJECT) {
				UiUtils.showToast(fragment.activity, R.drawable.sc_icon_toast_error,
						fragment.b(R.string.sc_qrcode_auth_rejected));
			}
		} else if ("2".equals(result.getErrorCode())) {
			UiUtils.showToast(fragment.activity, R.drawable.sc_icon_toast_error,
					fragment.b(R.string.sc_common_op_too_frequent));
		} else if (!"4".equals(result.getErrorCode()) && !"5".equals(result.getErrorCode())) {
			UiUtils.showToast(fragment.activity, R.drawable.sc_icon_toast_error,
					fragment.b(R.string.sc_qrcode_auth_failed));
		} else {
			UiUtils.showToast(fragment.activity, R.drawable.sc_icon_toast_error, result.getErrorMsg());
		}
		// The exit check runs after failures as well as after successes.
		if (fragment.h()) {
			Uri uri = ((SCApplication) fragment.f().getApplication()).getLaunchUri();
			// started from the bdscenter://auth/express link: leave once the request is handled
			if (uri != null && "bdscenter".equals(uri.getScheme()) && "auth".equals(uri.getHost())
					&& uri.getPort() == -1 && "/express".equals(uri.getPath())
					&& fragment.f() instanceof SCBaseActivity) {
				((SCBaseActivity) fragment.f()).exit();
			}
		}
	}

	static void onAuthQueryResult(AuthFragment fragment, AuthQueryResult result) {
		// The view is reset first whether or not the query succeeded. On failure nothing else
		// happens.
		fragment.resetUi();
		if (result.isSuccess()) {
			fragment.authDialog = new CustomDialog(fragment.activity);
			fragment.authDialog.setTitleText(result.getOperation());
			StringBuilder builder = new StringBuilder();
			// getTime() is in seconds, so it is scaled to milliseconds for Date. For example, 90
			// becomes 90000.
			builder.append("\u65f6\u95f4\uff1a").append(
					DATE_FORMAT.format(new Date(result.getTime().longValue() * 1000L)));
			builder.append("<br/>\u5e10\u53f7\uff1a").append(result.getAccountName());
			// The operation is already the title, and it is repeated in the body only when it is
			// not empty.
			if (!TextUtils.isEmpty(result.getOperation())) {
				builder.append("<br/>\u64cd\u4f5c\uff1a").append(result.getOperation());
			}
			builder.append("<br/>\u5730\u70b9\uff1a");
			// A location flagged as not normal, and a missing location, are both shown in red
			// through a font tag.
			if (!TextUtils.isEmpty(result.getLocation())) {
				if (result.isLocationNormal()) {
					builder.append(result.getLocation());
				} else {
					builder.append("<font color=\"#ff0000\">").append(result.getLocation()).append("</font>");
				}
			} else {
				builder.append("<font color=\"#ff0000\">\u672a\u77e5\u5730\u533a</font>");
			}
			// Html.fromHtml turns the br and font tags into line breaks and colored text.
			fragment.authDialog.setContentText(Html.fromHtml(builder.toString()));
			fragment.authDialog.setTipText(fragment.b(R.string.sc_qrcode_auth_dialog_tip_text));
			fragment.authDialog.setButtonCount(2);
			fragment.authDialog.setLeftButton(fragment.b(R.string.sc_qrcode_auth_dialog_btn_pass),
					new AuthPassClickListener(fragment));
			fragment.authDialog.setRightButton(fragment.b(R.string.sc_qrcode_auth_dialog_btn_reject),
					new AuthRejectClickListener(fragment));
			// The dialog is always built on success, but it is shown only while h() holds and f()
			// is not finishing.
			if (fragment.h() && !fragment.f().isFinishing()) {
				fragment.authDialog.show();
			}
		}
	}

	/**
	 * Every branch except the query branch resets the view here. The query branch keeps the
	 * loading state while AuthQueryTask runs.
	 */
	static void onVerifyTokenResult(AuthFragment fragment, GetVerifyTokenResult result) {
		if (result.isSuccess()) {
			// The server names the user. That account must also be stored locally, or else the
			// bind tip is shown.
			fragment.account = fragment.accountManager.findAccount(result.getUserId());
			fragment.verifyToken = result.getVerifyToken();
			if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
				Toast.makeText(fragment.activity, R.string.sc_common_network_not_available,
						Toast.LENGTH_SHORT).show();
				fragment.resetUi();
			} else if (fragment.account == null) {
				if (fragment.h() && !fragment.f().isFinishing()) {
					// Built on the first miss and reused on later ones.
					if (fragment.bindTipDialog == null) {
						fragment.bindTipDialog = new CustomDialog(fragment.f());
						fragment.bindTipDialog.hideTitle();
						fragment.bindTipDialog.setTipText(fragment.b(R.string.sc_auth_account_not_bind_text));
						fragment.bindTipDialog.setButtonCount(1);
						fragment.bindTipDialog.setRightButton(fragment.b(R.string.sc_auth_dialog_login_success_btn),
								new BindTipConfirmListener(fragment));
					}
					fragment.bindTipDialog.show();
				}
				fragment.resetUi();
			} else {
				// The query carries the verify token, the local account's user id, session and
				// token, and the collected environment data.
				AuthQueryParam queryParam = new AuthQueryParam();
				RequestHelper.fillCommonParams(fragment.activity, queryParam);
				queryParam.setEnvData(EnvCollector.getData(fragment.activity));
				queryParam.setVerifyToken(fragment.verifyToken);
				queryParam.setUserId(fragment.account.getUserId());
				queryParam.setSession(fragment.account.getSession());
				queryParam.setToken(fragment.account.getToken());
				queryParam.setEnvExtra(EnvCollector.getExtraData(fragment.activity));
				new AuthQueryTask(fragment).execute(new AuthQueryParam[] { queryParam });
			}
		} else {
			fragment.resetUi();
		}
	}

	/**
	 * Sends the current authAction with the stored account and verifyToken. account is used
	 * without a null check, so this must run only after onVerifyTokenResult has found an account.
	 * Without a network connection it only shows a toast and sends nothing.
	 */
	static void confirmAuth(AuthFragment fragment) {
		if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
			Toast.makeText(fragment.activity, R.string.sc_common_network_not_available,
					Toast.LENGTH_SHORT).show();
		} else {
			// The loading dialog is created once and reused, and onAuthConfirmResult dismisses it.
			if (fragment.h() && !fragment.f().isFinishing()) {
				if (fragment.loadingDialog == null) {
					fragment.loadingDialog = new LoadingDialog(fragment.f());
					fragment.loadingDialog.setMessage(R.string.sc_qrcode_confirm_auth_in_progress);
				}
				fragment.loadingDialog.show();
			}
			AuthConfirmParam confirmParam = new AuthConfirmParam();
			RequestHelper.fillCommonParams(fragment.activity, confirmParam);
			confirmParam.setAction(fragment.authAction);
			confirmParam.setUserId(fragment.account.getUserId());
			confirmParam.setSession(fragment.account.getSession());
			confirmParam.setToken(fragment.account.getToken());
			confirmParam.setVerifyToken(fragment.verifyToken);
			confirmParam.setEnvData(EnvCollector.getData(fragment.activity));
			confirmParam.setEnvExtra(EnvCollector.getExtraData(fragment.activity));
			new AuthConfirmTask(fragment).execute(new AuthConfirmParam[] { confirmParam });
		}
	}

	/**
	 * Automatic entry point. Passing true suppresses the bind dialog and the network toast.
	 */
	@Override
	public final void onAutoAuth() {
		tryAuth(true);
	}

	/**
	 * After super.n(), closes the shared static bind dialog when h() holds.
	 */
	@Override
	public final void n() {
		super.n();
		if (h()) {
			UiUtils.dismissDialog(f(), accountBindDialog);
		}
	}
}
