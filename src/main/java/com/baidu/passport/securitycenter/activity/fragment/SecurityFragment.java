/*
 * Drives the account security screen: a six-digit dynamic token drawn as digit images with a
 * 30-step countdown ring, the current account's name, portrait, latest push message and unread
 * badge, and a toggle for login protection. onCreateView binds the views, starts the token timer
 * through a Handler and asks the server for the status of every stored account. updateAccountView
 * repaints everything from locally stored account info whenever the page is selected or resumed.
 * Flipping the toggle does not change it directly: the flip is reverted and a bind, lock or unlock
 * dialog is shown instead. lockAccount and unlockAccount throttle repeated use of one token and
 * then hand off to token callbacks. A local broadcast receiver is registered in onResume and
 * removed in onPause.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.AccountManager;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.activity.PushRecordActivity;
import com.baidu.passport.securitycenter.adapter.AccountSwitchAdapter;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.AccountInfo;
import com.baidu.passport.securitycenter.biz.dataobject.MessageComparator;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.biz.request.TokenRequest;
import com.baidu.passport.securitycenter.biz.service.BizService;
import com.baidu.passport.securitycenter.biz.service.impl.BizServiceImpl;
import com.baidu.passport.securitycenter.util.AuthBizHelper;
import com.baidu.passport.securitycenter.util.DialogHelper;
import com.baidu.passport.securitycenter.util.MessageCountManager;
import com.baidu.passport.securitycenter.util.NetworkHelper;
import com.baidu.passport.securitycenter.view.CircleProgress;
import com.baidu.passport.securitycenter.view.MessageDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.L;
import com.baidu.sapi2.utils.SapiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * 账号安全
 */
public class SecurityFragment extends FragmentSupport implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/** 是否开启登录保护按钮 */
	ToggleButton lockButton;

	/**
	 * Icon and description text reflecting whether the current account is locked.
	 */
	ImageView lockImage;
	TextView lockMsgText;

	/**
	 * Shown while a status fetch or lock/unlock request runs, together with the toggle being
	 * disabled.
	 */
	ProgressBar lockLoading;

	/** 账号管理 */
	AccountManager accountManager;

	/** Biz */
	BizService bizService;

	/** 动态口令时间显示 */
	private CircleProgress tokenTimer;

	/**
	 * Holds exactly the six digit ImageViews in token order; each view's tag carries its digit
	 * character, which getTokenText reads back.
	 */
	@SuppressWarnings("rawtypes")
	private List tokenBits = new ArrayList();

	/** 账号切换菜单 */
	private ViewGroup switchMenu;

	/** 账号名称 */
	private TextView accountNameText;

	/** 头像 */
	ImageView portraitImage;

	/**
	 * Text of the first message after sorting the current account's push messages.
	 */
	private TextView latestMsgText;

	/**
	 * Unread-count badge; hidden when the count is zero or there is no account.
	 */
	private TextView accountMsgCount;

	/**
	 * Turns the lock time into a month/day string for the unlock description.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

	/** 推送消息变化广播接收者 */
	private StatusReceiver statusReceiver;

	/**
	 * Created in onCreateView as a TokenHandler and used to post the token timer runnable.
	 */
	Handler handler;

	/**
	 * Steps left in the current token period; refreshToken resets it to 30, and the ring shows 30
	 * minus this value.
	 */
	int countdown;

	/**
	 * Maps digits 0 to 9 to their drawable resources, filled in onCreateView before any token is
	 * drawn.
	 */
	private SparseIntArray digitDrawables = new SparseIntArray();

	/** 账号Adapter */
	AccountSwitchAdapter switchAdapter;

	/**
	 * Dialog references are kept so a still-open dialog of the same kind can be dismissed before a
	 * new one replaces it.
	 */
	MessageDialog bindDialog;

	MessageDialog lockDialog;

	MessageDialog unlockDialog;

	/**
	 * 更新显示的帐号信息为当前账号
	 */
	final void updateAccountView() {
		// Everything below assumes the views bound in onCreateView already exist.
		Account account = accountManager.getCurrentAccount();
		// 当前帐号为空
		if (account == null) {
			portraitImage
					.setImageResource(R.drawable.sapi_default_portrait);
			accountNameText.setText(R.string.sc_common_no_bind_account);
			latestMsgText
					.setText(R.string.sc_push_record_no_message);
			// setChecked(false) still calls onCheckedChanged, but with no account and an unchecked
			// value none of its branches apply, so no dialog appears.
			lockButton.setOnClickListener(null);
			lockButton.setChecked(false);
			lockButton.setOnClickListener(this);
			accountMsgCount.setVisibility(View.GONE);
		} else {
			// 加载头像
			    AccountInfo accountInfo = accountManager.getAccountInfo(account.getUid());
			    // With a cached portrait URL the image is loaded directly; otherwise user info is
			    // requested with the account's BDUSS and handled by UserInfoCallback.
			    if(accountInfo != null && accountInfo.portraitUrl != null){                    
				com.baidu.a.a.b.f
						.a()
						.a(getActivity(),
								Uri.parse(new StringBuilder().append(accountInfo.portraitUrl).toString()),
								new PortraitLoadListener(this));
			    }
			    else{
			     SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this),account.getBduss());
			    }
			// 更新帐号名称
			accountNameText
					.setText(account.getDisplayName());
			// Message storage is keyed by a CRC32 of the uid bytes rather than by the uid itself;
			// the checksum is an unsigned 32-bit value, so the key is a non-negative decimal
			// string of at most 4294967295.
			byte bytes[] = account.getUid().getBytes();
            Checksum checksum = new CRC32();
            checksum.update(bytes, 0, bytes.length);
            long accountUid = checksum.getValue();

			// 更新动态口令最新消息
			List<PushMessage> messages = MessageCountManager.getInstance(
					getActivity()).getMessages(
					String.valueOf(accountUid));
			// The first entry after sorting with MessageComparator is shown; an empty list falls
			// back to the no-message text.
			if (messages.size() > 0) {
				Collections.sort(messages, new MessageComparator());
				latestMsgText.setText(messages.get(0)
						.getContent());
			} else {
				latestMsgText
						.setText(R.string.sc_push_record_no_message);
			}

			// 更新登录保护信息
			if (accountInfo == null) {
				// 如果本地没有提前保存登录锁定信息，那么尝试从云端拉取一次，加快显示
				this.fetchAccountMessages();
			} else {
				// LockButtonSyncListener is installed only for the duration of this setChecked,
				// and this is restored afterwards so later user flips open the dialogs again.
				lockButton.setOnCheckedChangeListener(new LockButtonSyncListener(this));
				// 避免setChecked触发onCheckedChanged(this)
				lockButton.setChecked(accountInfo.locked);
				lockButton.setOnCheckedChangeListener(this);
				if (accountInfo.locked) {
					// 登录锁定
					lockImage
							.setImageResource(R.drawable.sc_account_lock);
					// lockTime is multiplied by 1000 before formatting because SimpleDateFormat
					// expects milliseconds; for example 86400 becomes 86400000.
					lockMsgText
							.setText(String.format(
									getString(R.string.sc_security_unlock_description),
									dateFormat
											.format(Long.valueOf(accountInfo.lockTime * 1000L))));
				} else {
					// 登录未锁定
					lockImage
							.setImageResource(R.drawable.sc_account_unlock);
					lockMsgText
							.setText(getString(R.string.sc_security_lock_description));
				}
			}

			// 更新帐号消息
			int accountMsgCount = MessageCountManager.getInstance(getActivity())
					.getUnreadCount(String.valueOf(accountUid));
			// The same CRC32 key is used for the unread count as for the message list above.
			if (accountMsgCount == 0) {
				this.accountMsgCount.setVisibility(View.GONE);
			} else {
				this.accountMsgCount.setVisibility(View.VISIBLE);
				this.accountMsgCount.setText("" + accountMsgCount);
			}
		}
	}

	final void hideSwitchMenu() {
		// 切换菜单隐藏
		switchMenu.setVisibility(View.GONE);
	}

	final void updateTimerProgress() {
		// For example, countdown 30 draws 0 progress and countdown 12 draws 18.
		tokenTimer.setMainProgress(30 - this.countdown);
	}

	/**
	 * Shows the stored token digit by digit and restarts the 30-step countdown.
	 */
	final void refreshToken() {
		String token = NetworkHelper.getToken(getActivity());
		// A missing token or one whose length is not 6 is shown as six zeros, each tagged '0', so
		// getTokenText then returns "000000".
		if (TextUtils.isEmpty(token) || token.length() != 6) {
			for (ImageView bit : (List<ImageView>) tokenBits) {
				bit.setTag('0');
				bit.setImageResource(digitDrawables.get(0));
			}
		} else {
			// Each character is parsed as a decimal digit to pick its drawable; for token
			// "048213", position 1 gets '4' as its tag and sc_token_num_4 as its image.
			for (int i = 0; i < tokenBits.size(); i++) {
				((ImageView) tokenBits.get(i)).setTag(token.toCharArray()[i]);
				((ImageView) tokenBits.get(i))
						.setImageResource(this.digitDrawables.get(Integer
								.parseInt(String.valueOf(token.toCharArray()[i]))));
			}
		}

		this.countdown = 30;
		updateTimerProgress();
	}

	/**
	 * Rebuilds the token shown on screen from the view tags, so it copies what is displayed, not a
	 * freshly fetched value.
	 */
	private String getTokenText() {
		StringBuilder token = new StringBuilder();
		for (ImageView bit : (List<ImageView>) this.tokenBits) {
			token.append(bit.getTag().toString());
		}

		return token.toString();
	}

	/**
	 * 从服务端拉取账号状态
	 */
	private void fetchAccountMessages() {
		// Nothing is requested without an active network, leaving the lock views as they are.
		if (SapiUtils.hasActiveNetwork(getActivity())) {
			List<Account> accounts = accountManager
					.getAccounts();
			// One AccountStatusTask is started per non-null stored account, so every account's
			// status is refreshed, not only the current one.
			for (Account account : accounts) {
				if (account != null) {
					TokenRequest tokenRequest = new TokenRequest();
					AuthBizHelper.initRequest(getActivity(),
							tokenRequest);
					tokenRequest.setBduss(account.getBduss());
					tokenRequest.setPtoken(account.getPtoken());
					tokenRequest.setStoken(account.getStoken());
		
					// The spinner and disabled toggle are shown only for the current account,
					// since only its state is on screen.
					if (account.getUid().equals(accountManager.getCurrentAccount().getUid())) {
						this.lockLoading.setVisibility(View.VISIBLE);
						this.lockButton.setEnabled(false);
					}
					new AccountStatusTask(this, account)
							.execute(tokenRequest);
				}
			}
		}
	}

	/**
	 * Static and given the fragment explicitly so callback classes can call it.
	 */
	static void lockAccount(SecurityFragment fragment) {
		Account account = fragment.accountManager.getCurrentAccount();
		if (account != null) {
			String token = NetworkHelper.getToken(fragment.getActivity());
			Long tokenTime = NetworkHelper.getTokenTime(fragment.getActivity());
			// If either the token or its time is missing, the request is silently skipped.
			if (token != null && tokenTime != null) {
				// 同一口令30秒内不重复提交
				if (token.equals(fragment.accountManager.getLastOpToken())
						&& tokenTime - fragment.accountManager.getLastOpTime() < 30L) {
					Toast.makeText(fragment.getActivity(),
							fragment.getString(R.string.sc_common_op_too_frequent),
							Toast.LENGTH_LONG).show();
				} else {
					// The spinner appears and the toggle is disabled before the token request,
					// blocking further flips while LockTokenCallback is pending.
					fragment.lockLoading.setVisibility(View.VISIBLE);
					fragment.lockButton.setEnabled(false);
					NetworkHelper.requestToken(fragment.getActivity(),
							new LockTokenCallback(fragment, account, token));
				}
			}
		}
	}

	/**
	 * Mirrors lockAccount with the same throttle; only the callback differs.
	 */
	static void unlockAccount(SecurityFragment fragment) {
		Account account = fragment.accountManager.getCurrentAccount();
		if (account != null) {
			String token = NetworkHelper.getToken(fragment.getActivity());
			Long tokenTime = NetworkHelper.getTokenTime(fragment.getActivity());
			if (token != null && tokenTime != null) {
				// 同一口令30秒内不重复提交
				if (token.equals(fragment.accountManager.getLastOpToken())
						&& tokenTime - fragment.accountManager.getLastOpTime() < 30L) {
					Toast.makeText(fragment.getActivity(),
							fragment.getString(R.string.sc_common_op_too_frequent),
							Toast.LENGTH_LONG).show();
				} else {
					// The toggle is disabled before the request so a second unlock cannot be
					// started while UnlockTokenCallback is pending.
					fragment.lockLoading.setVisibility(View.VISIBLE);
					fragment.lockButton.setEnabled(false);
					NetworkHelper.requestToken(fragment.getActivity(),
							new UnlockTokenCallback(fragment, account, token));
				}
			}
		}
	}

	@Override
	public final void onSelected() {
		// Repaints from stored data and closes the account switch menu each time this page is
		// selected.
		super.onSelected();
		this.updateAccountView();
		this.hideSwitchMenu();
	}

	@Override
	public final void onSwitchAccount() {
		// Works as a toggle for the switch menu; the adapter is refreshed only when the menu
		// opens, so it lists the current accounts.
		if (switchMenu.getVisibility() == View.VISIBLE) {
			hideSwitchMenu();
		} else {
			switchMenu.setVisibility(View.VISIBLE);
			switchAdapter.refresh();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The account manager must be set before any other step, because the later
		// fetchAccountMessages call reads it.
		accountManager = AccountManager.getInstance(getActivity());
		bizService = new BizServiceImpl(getActivity());
		View layout = inflater.inflate(R.layout.sc_fragment_security,
				container, false);

		tokenTimer = (CircleProgress) layout
				.findViewById(R.id.sc_token_timer);
		ImageButton updateTimer = (ImageButton) layout
				.findViewById(R.id.sc_token_timer_update);
		// 账号切换
		ListView switchList = (ListView) layout
				.findViewById(R.id.sc_account_switch_list);
		switchMenu = (ViewGroup) layout
				.findViewById(R.id.sc_account_switch_menu);
		portraitImage = (ImageView) layout
				.findViewById(R.id.sc_fragment_security_portrait_image);
		accountNameText = (TextView) layout
				.findViewById(R.id.sc_fragment_security_account_name);
		ViewGroup latestMsg = (ViewGroup) layout
				.findViewById(R.id.sc_fragment_security_latest_msg);
		latestMsgText = (TextView) layout
				.findViewById(R.id.sc_fragment_security_latest_msg_text);
		ViewGroup accountMsg = (ViewGroup) layout
				.findViewById(R.id.sc_fragment_security_account_msg);
		accountMsgCount = (TextView) layout
				.findViewById(R.id.sc_fragment_security_account_msg_count);

		lockImage = (ImageView) layout.findViewById(R.id.sc_fragment_security_lock_image);
		lockMsgText = (TextView) layout.findViewById(R.id.sc_fragment_security_lock_msg);
		lockButton = (ToggleButton) layout.findViewById(R.id.sc_fragment_security_lock_button);
		
		lockLoading = (ProgressBar) layout.findViewById(R.id.sc_fragment_security_lock_loading);

		TextView copy = (TextView) layout.findViewById(R.id.sc_token_copy);

		latestMsg.setOnClickListener(this);
		accountMsg.setOnClickListener(this);
		updateTimer.setOnClickListener(this);
		// The toggle reports checked changes, not clicks, so every state change, including ones
		// made in code, comes through onCheckedChanged.
		lockButton.setOnCheckedChangeListener(this);
		copy.setOnClickListener(this);

		// 初始化Token
		tokenBits.clear();
		// The list was cleared just above, so recreating the view keeps exactly six entries; their
		// order is the order of the token's characters.
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_0)));
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_1)));
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_2)));
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_3)));
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_4)));
		tokenBits.add(((ImageView) layout.findViewById(R.id.token_bit_5)));

		digitDrawables.put(0, R.drawable.sc_token_num_0);
		digitDrawables.put(1, R.drawable.sc_token_num_1);
		digitDrawables.put(2, R.drawable.sc_token_num_2);
		digitDrawables.put(3, R.drawable.sc_token_num_3);
		digitDrawables.put(4, R.drawable.sc_token_num_4);
		digitDrawables.put(5, R.drawable.sc_token_num_5);
		digitDrawables.put(6, R.drawable.sc_token_num_6);
		digitDrawables.put(7, R.drawable.sc_token_num_7);
		digitDrawables.put(8, R.drawable.sc_token_num_8);
		digitDrawables.put(9, R.drawable.sc_token_num_9);
		switchAdapter = new AccountSwitchAdapter(getActivity());
		switchList.setAdapter(switchAdapter);
		switchList.setOnItemClickListener(new AccountSwitchItemClickListener(this));

		layout.setOnTouchListener(new RootTouchListener(this));
		
		// The timer runnable is posted with no delay, so the first tick runs as soon as the main
		// thread is free.
		handler = new TokenHandler(this);
		Runnable runnable = new TokenTimerRunnable(this);
		handler.postDelayed(runnable,0);
		
		// Runs last because it reads lockLoading, lockButton and accountManager, which are bound
		// above.
		this.fetchAccountMessages();

		return layout;
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateAccountView();
		hideSwitchMenu();
		// A new receiver is created on every resume and unregistered in onPause, so registrations
		// stay paired.
		statusReceiver = new StatusReceiver(this, (byte) 0);
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(statusReceiver, new IntentFilter("com.baidu.passport.securitycenter.filter.push_change"));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flip is reverted with toggle() in each branch so the switch keeps its earlier state
		// while a dialog is shown; the toggle's own nested change does not open another dialog.
		switch (buttonView.getId()) {
		case R.id.sc_fragment_security_lock_button:
			Account account = accountManager.getCurrentAccount();
			// Turning protection on with no account only offers to bind one; turning it off with
			// no account matches no branch.
			if (account == null && isChecked) {
				// 当前没有帐号，显示绑定帐号绑定提示
				buttonView.toggle();
				// The dialog is built only while the fragment is attached and its activity is not
				// finishing, since it needs a live activity window.
				if (isAdded() && !getActivity().isFinishing()) {
					DialogHelper.dismissDialog(getActivity(), bindDialog);
					bindDialog = new MessageDialog(getActivity());
					bindDialog.setTitleText(getText(R.string.sc_dynamic_token_no_account_bind_title_text));
					bindDialog.setMessage(getText(R.string.sc_dynamic_token_bind_account_tip));
					bindDialog.setPositiveButton(getString(R.string.sc_dynamic_token_bind_account_right_now),
							new BindAccountClickListener(this));
					bindDialog.setNegativeButton(getString(R.string.sc_dynamic_token_cancel_bind_account),
							new CancelBindClickListener(this));
					bindDialog.setCanceledOnTouchOutside(false);
					bindDialog.show();
				}
			} else if (account != null && isChecked) {
				// 启用登录保护
				buttonView.toggle();
				// Any earlier lock dialog is dismissed first, so at most one is open.
				if (isAdded() && !getActivity().isFinishing()) {
					DialogHelper.dismissDialog(getActivity(), lockDialog);
					lockDialog = new MessageDialog(getActivity());
					lockDialog.setMessage(getText(R.string.sc_security_lock_account_confirm));
					lockDialog.setNegativeButton(getString(R.string.sc_confirm_dialog_default_btn_cancel),
							new LockCancelClickListener(this));
					lockDialog.setConfirmButton(getString(R.string.sc_confirm_dialog_default_btn_ok),
							new LockConfirmClickListener(this));
					lockDialog.show();
				}
			} else if (account != null) {
				// 解除登录保护
				buttonView.toggle();
				// Reached when unchecking with an account present, which means asking to lift
				// login protection.
				if (isAdded() && !getActivity().isFinishing()) {
					DialogHelper.dismissDialog(getActivity(), unlockDialog);
					unlockDialog = new MessageDialog(getActivity());
					unlockDialog.setMessage(getText(R.string.sc_security_unlock_account_confirm));
					unlockDialog.setNegativeButton(getString(R.string.sc_confirm_dialog_default_btn_cancel),
							new UnlockCancelClickListener(this));
					unlockDialog.setConfirmButton(getString(R.string.sc_confirm_dialog_default_btn_ok),
							new UnlockConfirmClickListener(this));
					unlockDialog.show();
				}
			}
			break;
		}
	}

	@TargetApi(11)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc_fragment_security_latest_msg:
		case R.id.sc_fragment_security_account_msg:
			// Both message areas open the same record screen: with an account it gets the account
			// uid, otherwise extra_action 0.
			Intent pushIntent = new Intent(getActivity(),PushRecordActivity.class);
			if(accountManager.getCurrentAccount() != null)
			{
			    pushIntent.putExtra("extra_uid", accountManager.getCurrentAccount().getUid());
			}else{
			    pushIntent.putExtra("extra_action", 0);
			}
			startActivity(pushIntent);
			break;
		case R.id.sc_token_copy:
			com.baidu.mobstat.f.a(getActivity(), "copy_token", "");
			// Below API 11 only android.text.ClipboardManager exists; the break inside this branch
			// skips the ClipData path below.
			if (Build.VERSION.SDK_INT < 11) {
				//旧版本系统的api复制到剪贴板
				ClipboardManager clip = (ClipboardManager) getActivity()
						.getSystemService(Service.CLIPBOARD_SERVICE);
				clip.setText(this.getTokenText());
				Toast.makeText(getActivity(),
						getText(R.string.sc_dynamic_token_copy_success),
						Toast.LENGTH_LONG).show();
				break;
			}

			// 新版本系统的做法复制到剪贴板
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(Service.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(
					getString(R.string.sc_dynamic_token_title_label),
					this.getTokenText());
			// Any error from setPrimaryClip is logged and no success toast is shown.
			if ((clipboard != null) && (clipData != null)) {
				try {
					clipboard.setPrimaryClip(clipData);
					Toast.makeText(getActivity(),
							getText(R.string.sc_dynamic_token_copy_success),
							Toast.LENGTH_LONG).show();
				} catch (Throwable t) {
					L.e(t);
				}
			}
			break;
		case R.id.sc_token_timer_update:
			com.baidu.mobstat.f.a(getActivity(), "refresh_token", "");
			Toast.makeText(getActivity(), getText(R.string.sc_dynamic_token_refreshed),
					Toast.LENGTH_LONG)
					.show();
			// A manual refresh both redraws the digits and restarts the countdown at 30.
			this.refreshToken();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		hideSwitchMenu();
		// Pairs with the registration in onResume so no broadcast reaches the fragment while it is
		// paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
	}
}
