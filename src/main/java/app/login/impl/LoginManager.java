/*
 * Drives a login through the passport SDK, then records the account and binds it for push.
 * startLogin opens the web login, and WebAuthAdapter stores the returned activity; in loginMode 0
 * it then calls checkSessionLogin. That method either marks a known account as current and calls
 * onReady, or hands the account to bindHelper together with a LoginStateListener. The listener's
 * onSuccess calls finishLogin, which saves the account and starts a PushBindTask. The constructor
 * registers a quit broadcast receiver, and receiving that broadcast unregisters the receiver and
 * releases the activity and the SDK.
 */
package app.login.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.PushBindResult;
import com.baidu.passport.securitycenter.lock.AccountBindHelper;
import com.baidu.passport.securitycenter.lock.AppInfoUtils;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.api.service.PushService;
import com.baidu.passport.securitycenter.network.api.PushBindClient;
import com.baidu.passport.securitycenter.api.request.PushBindRequest;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.ImageClipActivity;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.List;

import app.login.listener.LoginCallback;

/**
 * 登录调用接口处理。
 */
public class LoginManager {
	public static final String TAG = "g";

	private SecurityPrefs prefs;
	private Account account;
	private LoginOptions options;
	private Context context;
	private BroadcastReceiver quitReceiver;
	/**
	 * Package-visible so that WebAuthAdapter can read the mode and write the activity returned by
	 * the web login.
	 */
	int loginMode;
	Activity activity;
	private boolean finishAfterSuccess = true;
	/**
	 * Set by startLogin; loginWithAccount and the success paths dereference it, so startLogin must
	 * run first.
	 */
	public AccountBindHelper bindHelper;

	/**
	 * 登录回调。
	 */
	LoginCallback loginListener;
	/**
	 * 客户端推送绑定接口。
	 */
	PushService pushService;

	public static class LoginOptions {
		public int mode;
	}

	private void initCallbacks() {
		// A one-slot array shared by both adapters: the crop adapter stores the SDK's pending
		// result here, and the activity-result adapter answers it.
		final ImageCropCallback.ImageCropResult[] results = new ImageCropCallback.ImageCropResult[]{null};
		PassportSDK instance = PassportSDK.getInstance();
		instance.setImageCropCallback(new ImageCropAdapter(this, results));
		instance.setActivityResultCallback(new ActivityResultAdapter(this, results));
	}

	void validateLoginAccounts() {
		List<SapiAccount> accounts = SapiAccountManager.getInstance().getLoginAccounts();
		Account curAccount = prefs.getCurLoginAccount();
		// Only the SDK account whose uid matches the stored current account is validated; when no
		// account is stored, nothing happens.
		if (!accounts.isEmpty() && curAccount != null) {
			for (SapiAccount acc : accounts) {
				if (acc.uid.equals(curAccount.getUid())) {
					SapiAccountManager.getInstance().validate(acc);
				}
			}
		}
	}

	void finishLogin() {
		// The account must be saved before submitBindInfo runs, because that method reads it back
		// from prefs.
		prefs.setCurLoginAccount(account);
		prefs.setUnbindedAll(false);
		submitBindInfo();
	}

	private void submitBindInfo() {
		Account curAccount = prefs.getCurLoginAccount();
		// Binding needs a push user id, a channel id and a current account, and no request is sent
		// if any of them is missing.
		if (prefs.getPushUserId() != null && prefs.getPushChannelId() != null && curAccount != null) {
			PushBindRequest request = new PushBindRequest();
			SecurityUtils.applyConfiguration(context, request);
			request.setPushId(prefs.getPushUserId());
			request.setChannelId(prefs.getPushChannelId());
			request.setPushAppId(prefs.getPushAppId());
			request.setAppSn(prefs.getAppSn());
			request.setOtpSn(prefs.getOtpSn());
			request.setBduss(curAccount.getBduss());
			request.setPtoken(curAccount.getPtoken());
			request.setEmail(curAccount.getEmail());
			request.setSessionId(ClientInfoUtils.getSessionId(context));
			request.setAppVersion(ClientInfoUtils.getClientVersion(context, true));
			request.setDeviceId(SecurityUtils.getDeviceTag(context));
			request.setPlatform("android");
			// Runs the network call off the main thread, and the result is only logged, by
			// logPushResult.
			new PushBindTask(this).execute(request);
		}
	}

	/**
	 * 检查当前会话的登录状态并处理登录账号。
	 */
	void checkSessionLogin() {
		if (SapiAccountManager.getInstance().isLogin()) {
			SapiAccount session = SapiAccountManager.getInstance().getSession();
			// Builds the account from the SDK session, then indexOfAccount decides whether it is
			// already known locally.
			account = new Account(session.bduss, session.getPtoken(), "",
					session.email, session.uid, session.username, session.displayname);

			if (prefs.indexOfAccount(account) >= 0) {
				prefs.setCurLoginAccount(account);
				if (loginListener != null) {
					loginListener.onReady(activity);
					AppInfoUtils.startPush();

					// With no options the method ends here, and mode 3001 is the only mode that
					// hides the helper's loading view.
					if (options == null) return;
					if (options.mode == 3001) {
						bindHelper.hideLoading();
					}
				}
			} else {
				// An account that is not known locally goes through bindHelper, and the outcome
				// arrives through LoginStateListener.
				loginWithAccount(account);
			}
		}
	}

	public LoginManager(Context context, int loginMode, boolean finishActivityAfterSuccess) {
		this.context = context;
		this.loginMode = loginMode;
		this.finishAfterSuccess = finishActivityAfterSuccess;
		init();
	}

	private void init() {
		prefs = SecurityPrefs.getInstance(context);
		pushService = new PushBindClient(context);
		registerQuitReceiver();
		initCallbacks();
	}

	public void registerQuitReceiver() {
		// Registers at most once, until unregisterQuitReceiver clears the field, and uses the
		// application context rather than an activity.
		if (quitReceiver == null) {
			quitReceiver = new QuitReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.baidu.passport.securitycenter.action.QUIT");
			context.getApplicationContext().registerReceiver(quitReceiver, intentFilter);
		}
	}

	/**
	 * 注销LoginActivity
	 */
	public void release() {
		Log.e(TAG, "finishLoginActivity");
		if (activity != null) {
			activity.finish();
			activity = null;
		}
		if (bindHelper != null) {
			bindHelper.clearActivity();
		}
		PassportSDK.getInstance().release();
	}

	public void startLogin(LoginCallback callback, AccountBindHelper hosting, LoginOptions options) {
		// Without a network only a toast is shown, and the login still starts.
		if (!SapiUtils.hasActiveNetwork(context)) {
			Toast.makeText(context, R.string.sc_login_network_not_available, Toast.LENGTH_LONG).show();
		}

		loginListener = callback;
		bindHelper = hosting;
		this.options = options;
		PassportSDK sdk = PassportSDK.getInstance();
		WebLoginDTO dto = new WebLoginDTO();
		dto.loginType = "extra_login_with_username";
		// finishAfterSuccess comes from the constructor and is passed to the SDK as
		// finishActivityAfterSuc.
		dto.finishActivityAfterSuc = finishAfterSuccess;
		sdk.startLogin(new WebAuthAdapter(this, callback), dto);
	}

	public void loginWithAccount(Account account) {
		bindHelper.startAccountAction(new LoginStateListener(this), activity, account);
	}

	void logPushResult(PushBindResult result) {
		if (!result.isSuccess()) {
			if (result.getCode() != null) Log.i(result.getCode(), new Object[0]);
		}
	}

	final void startImageClip(Context context, Uri resource) {
		Intent clipIntent = new Intent(context, ImageClipActivity.class);
		clipIntent.putExtra("extra_business_from", 0);
		clipIntent.setData(resource);
		// Only an Activity can start the clip screen for a result, so with any other context
		// nothing opens and the stored crop result is never answered.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(clipIntent, 1003);
		}
	}

	/**
	 * 注销退出广播接收器
	 */
	public void unregisterQuitReceiver() {
		if (quitReceiver != null) {
			context.getApplicationContext().unregisterReceiver(quitReceiver);
		}
		// Cleared even when it is already null, so a later registerQuitReceiver call registers
		// again.
		quitReceiver = null;
	}

	protected void onQuitIntent(Intent intent) {
		if (intent.getAction().equals("com.baidu.passport.securitycenter.action.QUIT")) {
			// After this the receiver is gone, so another registerQuitReceiver call is needed
			// before a later quit broadcast is handled.
			unregisterQuitReceiver();
			release();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded only once startLogin has set bindHelper, and results that arrive before that
		// are dropped.
		if (bindHelper != null) bindHelper.onActivityResult(requestCode, resultCode, data);
	}
}
