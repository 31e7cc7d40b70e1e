/*
 * Splash screen that prepares the OTP token before handing off to MainActivity, with an optional
 * four-page intro. onCreate wires the intro pager, reads the channel asset, aligns the web login
 * cookie and loads SecurityPrefs. Each onResume posts SplashStartupRunnable one second later, and
 * decideNextStep then upgrades an already bound token, goes straight to MainActivity, or runs
 * first-time init (server time, then an OtpInitRequest). It also asks for the sync config whenever
 * online. The handle methods write the returned seed, serial and config into SecurityPrefs, and
 * the shared state field decides whether a finished step acts at once or is parked.
 */
package com.baidu.passport.securitycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.fragment.IntroFragment;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.result.OtpInitResult;
import com.baidu.passport.securitycenter.biz.result.OtpUpgradeResult;
import com.baidu.passport.securitycenter.biz.result.SyncConfigResult;
import com.baidu.passport.securitycenter.lock.AppVersionUtils;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.SecurityUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.api.service.OtpService;
import com.baidu.passport.securitycenter.api.service.SyncConfigService;
import com.baidu.passport.securitycenter.network.api.OtpClient;
import com.baidu.passport.securitycenter.network.api.SyncConfigClient;
import com.baidu.passport.securitycenter.api.request.OtpInitRequest;
import com.baidu.passport.securitycenter.api.request.OtpUpgradeRequest;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.CirclePageIndicator;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.TPRunnable;
import com.baidu.sapi2.utils.ThreadPoolService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 闪屏页面
 */
public class SplashActivity extends SCBaseActivity {
    SecurityPrefs settings;
    OtpService otpService;
    SyncConfigService syncConfigService;
    /**
     * Seconds timestamp of the pending upgrade request; it is copied to lastUpdate only when the
     * upgrade succeeds.
     */
    private Long requestTime;
    private LoadingDialog progressDialog;
    private ActionDialog alertDialog;
    private Button introButton;
    private CirclePageIndicator pageIndicator;
    IntroPagerAdapter pagerAdapter;
    /**
     * Set to DEFAULT at the end of onCreate and read by every step that finishes later.
     */
    SplashState state;

    /**
     * In DEFAULT or INTRO_FINISH a finished step acts at once, opening MainActivity or the failure
     * dialog. In any other state, such as INTRO_START, it stores READY_GO_HOME or INIT_FAILED in
     * state instead.
     */
    enum SplashState {
        DEFAULT, INTRO_START, READY_GO_HOME, INTRO_FINISH, INIT_FAILED
    }

    /**
     * Reads the channel asset off the main thread, then hands it to StatService back on the main
     * thread in onPostExecute.
     */
    private class ChannelReader extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            AssetManager am = SplashActivity.this.getResources().getAssets();
            String channel = "";
            try {
                InputStream inputStream = am.open("channel");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line = null;  
                StringBuilder builder = new StringBuilder();  
                while ((line = br.readLine()) != null) {  
                    builder.append(line+"\n");  
                }  
                br.close();  
                inputStreamReader.close();  
                inputStream.close();
                // Lines are joined with newlines and the whole is trimmed, so a one-line file
                // ending in a newline yields just that line.
                channel = builder.toString().trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return channel;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            StatService.setAppChannel(getApplicationContext(), result, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code goToMain uses for baiduppscapp links. An OK result and its data
        // are passed back to whoever started this activity, and the splash closes either way.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
            }

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sc_activity_splash);

        // Runs independently of the rest of startup; the channel is set whenever the read
        // completes.
        new ChannelReader().execute();

        introButton = (Button) findViewById(R.id.sc_intro_page_btn);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        // introButton must already be assigned here, because the adapter's constructor attaches
        // the intro-finish click listener to it.
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new SplashPageChangeListener(this));

        ((TextView) findViewById(R.id.splash_copyright_declaration)).setText(getString(
                R.string.sc_common_copyright_text,
                new SimpleDateFormat("yyyy").format(new Date(ClientInfoUtils.getCurrentTime(this) * 1000))));

        // Does not depend on settings, which is only loaded below.
        webLoginIfNeeded();

        settings = SecurityPrefs.getInstance(this);
        otpService = new OtpClient(this);
        syncConfigService = new SyncConfigClient(this);

        // getCallingPackage is non-null only when this activity was started for a result, so
        // userAgent is often null.
        SCApplication.getInstance().setShareUri(getIntent().getData());
        SCApplication.getInstance().userAgent = getCallingPackage();

        // Every launch resets the fingerprint-lock retry budget to 6.
        settings.setFingerprintLockRemainingRetryCount(6);

        // A version code higher than the stored one clears the intro-shown flag, so the intro
        // appears again after an app update.
        checkVersionUpgrade();

        // Assigned after all setup; the delayed check posted from onResume reads it later.
        state = SplashState.DEFAULT;

        UiUtils.setStatusBarColor(this, -1);
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the window is torn down.
        UiUtils.dismissDialog(this, progressDialog);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercept BACK button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // BACK ends the whole process, not just this activity, so pending tasks and the
            // delayed check stop with it.
            System.exit(0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The failure dialog is dropped on pause; onResume posts the startup check again a second
        // later.
        UiUtils.dismissDialog(this, alertDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleCheck();
    }

    /**
     * Success stores the OTP serial and seed and clears the unbound-all flag, which is what
     * decideNextStep treats as a bound token. Failure shows the retry dialog or parks INIT_FAILED.
     */
    void handleOtpInitResult(OtpInitResult result) {
        UiUtils.dismissDialog(this, progressDialog);
        if (result.isSuccess()) {
            settings.setOtpSn(result.getOtpSn());
            settings.setOtpSeed(result.getOtpSeed());
            settings.setUnbindedAll(false);
            if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
                goToMain();
            }
            else {
                state = SplashState.READY_GO_HOME;
            }
        }
        else {
            if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
                showInitFailedDialog();
            }
            else {
                state = SplashState.INIT_FAILED;
            }
        }
    }

    /**
     * A null server time is ignored and the stored value kept; OTP init is requested either way.
     */
    void handleServerTime(final Long result) {
        if (null != result) {
            settings.setRsync(result);
        }
        requestOtpInit();
    }

    /**
     * The upgrade never blocks startup. On failure the old seed and lastUpdate stay, so the next
     * qualifying launch tries again, and the user still proceeds to MainActivity or READY_GO_HOME.
     */
    void handleOtpUpgradeResult(OtpUpgradeResult result) {
        UiUtils.dismissDialog(this, progressDialog);
        if (result.isSuccess()) {
            settings.setLastUpdate(requestTime);
            settings.setOtpSn(result.getOtpSn());
            settings.setOtpSeed(result.getOtpSeed());
            settings.setUnbindedAll(false);
        }
        if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
            goToMain();
        }
        else {
            state = SplashState.READY_GO_HOME;
        }
    }

    void handleSyncConfigResult(SyncConfigResult result) {
        if (result.isSuccess()) {
            settings.setUpwardSmsNum(result.getUpwardSmsNum());
            settings.setEmailVerifyEnable(result.isEmailVerifyEnable());
            settings.setSapiSignatureEnable(result.isSapiSignatureEnable());
            settings.setOtpTimeStep(result.getOtpTimeStep());
            // Disabling the signature also forces it hidden; enabling it does not unhide it here.
            if (!result.isSapiSignatureEnable()) {
                settings.setSapiSignatureHide(true);
            }
        }
    }

    /**
     * Four intro pages, each an IntroFragment whose arguments carry an image, a title and a
     * subtitle resource id.
     */
    class IntroPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<IntroFragment> fragments = new ArrayList<IntroFragment>(3);

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);

            Bundle args;
            args = new Bundle();
            args.putInt("key_image_id", R.drawable.intro_page_1);
            args.putInt("key_title_id", R.string.intro_page_title_1);
            args.putInt("key_sub_title_id", R.string.intro_page_sub_title_1);
            IntroFragment page1 = new IntroFragment();
            page1.setArguments(args);
            fragments.add(page1);
            
            args = new Bundle();
            args.putInt("key_image_id", R.drawable.intro_page_2);
            args.putInt("key_title_id", R.string.intro_page_title_2);
            args.putInt("key_sub_title_id", R.string.intro_page_sub_title_2);
            IntroFragment page2 = new IntroFragment();
            page2.setArguments(args);
            fragments.add(page2);
            
            args = new Bundle();
            args.putInt("key_image_id", R.drawable.intro_page_3);
            args.putInt("key_title_id", R.string.intro_page_title_3);
            args.putInt("key_sub_title_id", R.string.intro_page_sub_title_3);
            IntroFragment page3 = new IntroFragment();
            page3.setArguments(args);
            fragments.add(page3);
            
            args = new Bundle();  
            args.putInt("key_image_id", R.drawable.intro_page_4);
            args.putInt("key_title_id", R.string.intro_page_title_4);
            args.putInt("key_sub_title_id", R.string.intro_page_sub_title_4);
            IntroFragment page4 = new IntroFragment();
            page4.setArguments(args);
            fragments.add(page4);

            introButton.setOnClickListener(new IntroFinishClickListener(this, SplashActivity.this));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Position 3 is the last of the four pages, so the finish button shows only there;
         * INVISIBLE keeps its layout space on the other pages.
         */
        public void updateButtonVisibility(int position) {
            if (position == 3) {
                introButton.setVisibility(View.VISIBLE);
            }
            else {
                introButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void showInitProgressDialog() {
        // Skipped when the activity is finishing, so no dialog is opened on a closing window.
        if (!isFinishing()) {
            progressDialog = new LoadingDialog(SplashActivity.this, R.style.SCDialog);
            progressDialog.setMessageRes(R.string.sc_splash_init_in_progress);

            progressDialog.show();
        }
    }

    private void webLoginIfNeeded() {
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        if (sapiAccount != null) {
            String bduss = SapiUtils.getCookieBduss();
            // When the cookie's bduss differs from the session's, or there is no cookie, webLogin
            // runs with the session's value.
            if (!sapiAccount.bduss.equals(bduss)) {
                SapiAccountManager.getInstance().getAccountService().webLogin(this, sapiAccount.bduss);
            }
        }
    }

    final void startInitTask() {
        // No loading dialog while the intro is starting, so it does not cover the intro pages; the
        // time task runs either way.
        if (state != SplashState.INTRO_START) {
            showInitProgressDialog();
        }
        new SplashTimeTask(this).execute();
    }

    private void startBackgroundTask() {
        // Runs SplashTimeRunnable on the shared thread pool for already bound users, alongside the
        // upgrade check.
        ThreadPoolService.getInstance().run(new TPRunnable(new SplashTimeRunnable(this)));
    }

    private void upgradeOtp() {
        final Long curTime = System.currentTimeMillis() / 1000;
        // A zero lastUpdate is treated as now, so the first check after binding never upgrades.
        if (settings.getLastUpdate() == 0) {
            settings.setLastUpdate(curTime);
        }

        // The limit is 3*30*24*3600 = 7,776,000 s (90 days). For example, a lastUpdate 100 days
        // back gives 8,640,000 s, which is not below the limit, so an upgrade request is sent.
        if ((curTime - settings.getLastUpdate()) < 3 * 30 * 24 * 3600) {
            if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
                goToMain();
            }
            else {
                state = SplashState.READY_GO_HOME;
            }
            return;
        }
        // Kept so a successful upgrade records when the request was made, not when the reply
        // arrived.
        requestTime = curTime;
        showProgressDialog();
        OtpUpgradeRequest request = new OtpUpgradeRequest();
        SecurityUtils.applyConfiguration(this, request);
        request.setOtpSn(settings.getOtpSn());
        request.setAppSn(settings.getAppSn());
        final Account account = settings.getCurLoginAccount();
        // With no logged-in account the three tokens are sent as empty strings.
        request.setBduss(null == account ? "" : account.getBduss());
        request.setPtoken(null == account ? "" : account.getPtoken());
        request.setStoken(null == account ? "" : account.getStoken());
        request.setClientInfo(ClientInfoUtils.getClientInfo(this, true));
        request.setTimestamp(ClientInfoUtils.getCurrentTime(this));
        new OtpUpgradeTask(this).execute(request);
    }

    private void checkVersionUpgrade() {
        int versionCode = AppVersionUtils.getVersionCode(this);
        // Only an increase counts; the same or a lower version leaves the stored code and intro
        // flag alone.
        if (versionCode > settings.getVersionCode()) {
            settings.setVersionCode(versionCode);
            settings.setIntroPageShown(false);
        }
    }

    final void goToMain() {
        final Uri uri = getIntent().getData();
        // Links with the baiduppscapp scheme open MainActivity for a result and keep the splash
        // alive, so onActivityResult can pass the outcome back.
        if (null != uri && uri.getScheme().equals("baiduppscapp")) {
            UiUtils.startActivityForResult(SplashActivity.this, MainActivity.class,
                    1001);
        }
        else {
            // The link's extras (a notification's push_message) go on to MainActivity, which reads them.
            UiUtils.startActivity(SplashActivity.this, MainActivity.class, getIntent().getExtras());
            // Finishing removes the splash from the back stack.
            finish();
        }
    }

    final void decideNextStep() {
        // 如果是已经绑定过的用户，检查是否需要升级
        if (null != settings.getOtpSeed() && null != settings.getOtpSn() && !settings.isUnbindedAll()) {
            // An upgrade needs both a logged-in account and a network; otherwise the bound token
            // is used as it is.
            if (null != settings.getCurLoginAccount() && SapiUtils.hasActiveNetwork(SplashActivity.this)) {
                startBackgroundTask();
                upgradeOtp();
            }
            else {
                if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
                    goToMain();
                }
                else {
                    state = SplashState.READY_GO_HOME;
                }
            }
        }
        else {
            // An unbound device cannot go on offline, because init needs the server.
            if (!SapiUtils.hasActiveNetwork(SplashActivity.this)) {
                if (SplashState.DEFAULT == state || SplashState.INTRO_FINISH == state) {
                    showInitFailedDialog();
                }
                else {
                    state = SplashState.INIT_FAILED;
                }
            }
            else {
                startInitTask();
            }
        }

        // Runs after every branch, even when MainActivity has already been started; it returns
        // early without a network.
        requestSyncConfig();
    }

    private void scheduleCheck() {
        // new Handler() binds to the calling thread's looper, here the main one, so
        // SplashStartupRunnable runs on the main thread one second after each resume.
        new Handler().postDelayed(new SplashStartupRunnable(this), 1000);
    }

    private void showProgressDialog() {
        if (!isFinishing()) {
            progressDialog = new LoadingDialog(SplashActivity.this, R.style.SCDialog);
            progressDialog.setMessageRes(R.string.sc_splash_init_in_progress);
            progressDialog.show();
        }
    }

    private void requestSyncConfig() {
        if (!SapiUtils.hasActiveNetwork(SplashActivity.this)) {
            return;
        }
        new SyncConfigTask(this).execute();
    }

    final void showInitFailedDialog() {
        if (!isFinishing()) {
            // Offers network settings or a retry, and is kept in alertDialog so onPause can
            // dismiss it.
            alertDialog = new ActionDialog(SplashActivity.this);
            alertDialog.setContentRes(R.string.sc_splash_init_failed_title_text);
            alertDialog.setPromptRes(R.string.sc_splash_init_failed_msg_text);
            alertDialog.setPositiveButton(getString(R.string.sc_splash_init_failed_setting_network),
                    new NetworkSettingsClickListener(this));
            alertDialog.setNegativeButton(getString(R.string.sc_splash_init_failed_retry), new InitRetryClickListener(this));
            alertDialog.show();
        }
    }

    final void showIntroPage() {
        // Only reveals the intro container; the pager and button were already wired in onCreate.
        findViewById(R.id.intro_page).setVisibility(View.VISIBLE);
    }

    private void requestOtpInit() {
        final OtpInitRequest request = new OtpInitRequest();
        SecurityUtils.applyConfiguration(this, request);
        // A fresh 32-character hex serial for every init attempt, made from a random UUID with its
        // dashes removed.
        request.setAppSn(UUID.randomUUID().toString().replace("-", ""));
        request.setTimestamp(ClientInfoUtils.getCurrentTime(this));
        request.setDeviceId(SecurityUtils.getDeviceTag(this));

        // Saved before the request runs, so the stored serial matches the one sent even if init
        // then fails.
        settings.setAppSn(request.getAppSn());

        new OtpInitTask(this).execute(request);
    }

}
