/*
 * Screen that answers another app's authorization request for an account bound on this device.
 * onCreate works out which package is asking and verifies the request, and only then builds the
 * views. Every outcome ends in finishWithResult: a failed check, a back press, an expired login or
 * the OK button. That method packs a SchemeResult or OtpResult string into the result Intent and
 * quits through onQuit. Before each failure exit the shared result field gets a code and message,
 * and UserInfoCallback and PortraitCallback write into this activity's fields as network results
 * arrive.
 */
package com.baidu.passport.securitycenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ImageLoader;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.uriauth.UriAuthorizer;
import com.baidu.passport.securitycenter.uriauth.model.AuthTarget;
import com.baidu.passport.securitycenter.uriauth.model.OtpTarget;
import com.baidu.passport.securitycenter.util.scheme.result.SchemeResult;
import com.baidu.passport.securitycenter.view.CircleImageView;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.Log;

public class AuthActivty extends SCBaseActivity {

    /**
     * Package-private so PortraitCallback can put the downloaded bitmap into it directly.
     */
    CircleImageView portraitView;
    private TextView unameView;
    private Button okButton;
    private ImageView authedAppIcon;
    private TextView authedAppName;

    /**
     * Package-private and created lazily by UserInfoCallback.onStart, so it is null until the
     * first user info request starts.
     */
    LoadingDialog loadingDialog;
    /**
     * Set only in verifyAuthRequest from the OTP target's uid; if it stays null the request is
     * refused with -602, so code run from setupViews can rely on it.
     */
    private Account account;
    /**
     * Handle returned by ImageLoader.load, kept so onQuit can cancel a download that is still
     * running.
     */
    private AsyncTask portraitTask;

    /**
     * Package of the requesting app, checked by UriAuthorizer and used to show that app's icon and
     * label.
     */
    private String authedPackageName;
    private UriAuthorizer.UriInfo schemeRequest;

    /**
     * Shared result object; its code and message are set just before each failure exit, including
     * the one in UserInfoCallback.
     */
    SchemeResult result = new SchemeResult();

    /**
     * Shows the username at once and fetches the profile only when a SAPI configuration exists;
     * the callback then loads the portrait or reports an expired login.
     */
    private void loadUserInfo() {
        unameView.setText(account.getUsername());
        // Without a configuration the account service is not queried, so the screen shows only the
        // name and no portrait is downloaded.
        if (SapiAccountManager.getInstance().getConfignation() == null) {
            return;
        }
        SapiAccountManager.getInstance().getAccountService()
                .getUserInfo(new UserInfoCallback(this), account.getBduss());
    }

    /**
     * getCallingPackage is non-null only when this activity was started for a result; when it is
     * null or names this app itself, the package name is read from the intent extra instead.
     */
    private void readAuthedPackageName() {
        String callingPackage = getCallingPackage();
        if (callingPackage != null && !callingPackage.equals(getPackageName())) {
            authedPackageName = callingPackage;
        } else {
            authedPackageName = getIntent().getStringExtra("extra_authed_package_name");
        }
    }

    /**
     * Checks run in order: requester authorized (-601), URI extra present (-7), bound account
     * found (-602). Returns false only after the activity has already been finished with an error
     * result, so the caller must stop without touching views.
     */
    private boolean verifyAuthRequest() {
        // 1. 验证调起方应用是否是官方合作应用
        if (!UriAuthorizer.isAuthorized(this, authedPackageName)) {
            result.setResultCode("-601");
            //校验失败，请从官方渠道下载该应用并重试
            result.setResultMsg("\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u4ece\u5b98\u65b9\u6e20\u9053\u4e0b\u8f7d\u8be5\u5e94\u7528\u5e76\u91cd\u8bd5");
            finishWithResult(result.toResultString());
            return false;
        }
        // Checked before parsing so parseUri never receives a null Uri.
        if (getIntent() == null || getIntent().getParcelableExtra("extra_authed_uri") == null) {
            result.setResultCode("-7");
            //系统错误，请稍后再试
            result.setResultMsg("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            finishWithResult(result.toResultString());
            return false;
        } else {
            // 2. 解析Uri
            schemeRequest = UriAuthorizer.parseUri((Uri) getIntent().getParcelableExtra("extra_authed_uri"));
            AuthTarget authTarget = schemeRequest.target;
            // 3. 判断调起方传过来的Uri参数中uid在本地是否存在
            if (authTarget instanceof OtpTarget) {
                account = SecurityPrefs.getInstance(this).findAccountByChecksum(
                        ((OtpTarget)authTarget).uid);
            }
            // A target other than OTP names no account either.
            if (null == account) {
                result.setResultCode("-602");
                //该帐号未绑定安全中心APP，请于当前设备绑定后重试
                result.setResultMsg("\u8be5\u5e10\u53f7\u672a\u7ed1\u5b9a\u5b89\u5168\u4e2d\u5fc3APP\uff0c\u8bf7\u4e8e\u5f53\u524d\u8bbe\u5907\u7ed1\u5b9a\u540e\u91cd\u8bd5");
                finishWithResult(result.toResultString());
                return false;
            }
        }
        return true;
    }

    /**
     * If the package is not installed, the NameNotFoundException is only logged and the icon and
     * name views keep their layout contents.
     */
    private void showAuthedAppInfo() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(authedPackageName, 0);

            // Retrieve the application label
            String label = packageInfo.applicationInfo.loadLabel(pm).toString();

            // Set application icon
            authedAppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));

            authedAppName.setText(label);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e);
        }
    }

    /**
     * Both back paths report the cancel code -10001, so the caller always receives result data.
     */
    @Override
    protected void onBackPress() {
        super.onBackPress();
        result.setResultCode("-10001");
        //您已取消操作
        result.setResultMsg("\u60a8\u5df2\u53d6\u6d88\u64cd\u4f5c");
        finishWithResult(result.toResultString());
    }

    @Override
    protected void onBackKeyPress() {
        super.onBackKeyPress();
        result.setResultCode("-10001");
        //您已取消操作
        result.setResultMsg("\u60a8\u5df2\u53d6\u6d88\u64cd\u4f5c");
        finishWithResult(result.toResultString());
    }

    /**
     * Runs only after verifyAuthRequest has passed, so account is set when loadUserInfo runs.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        UiUtils.setStatusBarColor(this, Color.WHITE);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sc_auth_title);

        authedAppIcon = findViewById(R.id.sc_authed_app_icon);
        authedAppName = findViewById(R.id.sc_authed_app_name);
        portraitView = findViewById(R.id.sc_cur_account_portrait);
        unameView = findViewById(R.id.sc_uname);
        okButton = findViewById(R.id.sc_ok_btn);
        okButton.setOnClickListener(new OkButtonListener(this));

        // Views must be bound first because both calls write into them.
        showAuthedAppInfo();
        loadUserInfo();
    }

    /**
     * Every finishWithResult path ends here; the running portrait download is cancelled so
     * PortraitCallback does not write into a closing screen.
     */
    @Override
    protected void onQuit() {
        super.onQuit();
        if (portraitTask != null &&
                portraitTask.getStatus() == AsyncTask.Status.RUNNING) {
            portraitTask.cancel(true);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_auth);

        readAuthedPackageName();

        // On failure the activity is already finishing with a result, so the views are never set
        // up.
        if (!verifyAuthRequest()) {
            return;
        }
        setupViews();
    }

    /**
     * A null or empty URL skips the download and leaves portraitTask unchanged.
     */
    void loadPortrait(String portraitUrl) {
        if (TextUtils.isEmpty(portraitUrl)) {
            return;
        }
        this.portraitTask = ImageLoader.load(portraitUrl,
                new PortraitCallback(this));
    }

    /**
     * Always reports RESULT_OK; success or failure reaches the caller only through the string
     * stored under achieve_sc_app_data. setResult has to come before onQuit, which calls finish.
     */
    void finishWithResult(String data) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("achieve_sc_app_data", data);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        onQuit();
    }
}
