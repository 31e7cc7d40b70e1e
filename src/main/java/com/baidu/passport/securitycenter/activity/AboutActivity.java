package com.baidu.passport.securitycenter.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.model.NavigationRequest;
import com.baidu.passport.securitycenter.update.UpdateChecker;
import com.baidu.passport.securitycenter.lock.AppVersionUtils;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.PassportUrls;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ListMenu;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.SapiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AboutActivity extends SCBaseActivity {

    /**
     * Parent layout that ListMenu fills with one row per navigation request.
     */
    private LinearLayout container;
    /**
     * Most recent update checker; stays null until a check passes the network test.
     */
    private UpdateChecker updateChecker;

    /**
     * Needs a network connection. The checker is kept in a field so onDestroy, or the next check,
     * can unregister its receiver.
     */
    private void checkUpdate() {
        // With no network the method returns early, so a previous checker stays in the field and
        // stays registered.
        if (!SapiUtils.hasActiveNetwork(AboutActivity.this)) {
            UiUtils.showToast(R.string.sc_common_network_not_available);
            return;
        }
        // The old checker's receiver must be unregistered before the field is overwritten, because
        // after that nothing can reach it to unregister it.
        if (updateChecker != null) {
            updateChecker.unregisterReceiver();
        }
        updateChecker = new UpdateChecker(1);
        updateChecker.init(AboutActivity.this);
        updateChecker.registerReceiver();
        updateChecker.checkUpdate();
        // The dialog is shown only if the checker created one.
        if (updateChecker.progressDialog != null) {
            updateChecker.progressDialog.show();
        }
    }

    /**
     * Below API 23 the storage permission is granted at install, so the check runs at once; from
     * API 23 it runs here only if already granted, and otherwise from onRequestPermissionsResult.
     */
    private void checkUpdateWithPermission() {
        // 在android 6.0之后,需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 must match the value tested in onRequestPermissionsResult.
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }

    private SecurityPrefs prefs;

    @Override
    protected void setupViews() {
        super.setupViews();
        titleBar.setTitle("关于");
        titleBar.setBackClickListener(this);

        TextView copyrightView = (TextView) findViewById(R.id.about_copyright_declaration);
        // The timestamp is taken as seconds and multiplied by 1000 for Date's milliseconds, e.g.
        // 1500000000 becomes 1500000000000 ms, which formats as year 2017 in the default time
        // zone.
        String yearText = new SimpleDateFormat("yyyy").format(new Date(ClientInfoUtils.getBuildTimestamp(this).longValue() * 1000L));
        copyrightView.setText(getString(R.string.sc_common_copyright_text, yearText));
        TextView snView = (TextView) findViewById(R.id.about_copyright_app_sn);
        snView.setText(prefs.getAppSn());
        TextView tvVersion = (TextView) findViewById(R.id.app_version);
        tvVersion.setText("版本号 v" + AppVersionUtils.getVersionName(AboutActivity.this));
        View copySnView = findViewById(R.id.about_copyright_app_sn_copy_btn);
        copySnView.setOnClickListener(new CopySnClickListener());
        UiUtils.setTouchIntercept(copySnView);

        container = (LinearLayout) findViewById(R.id.container);
        List<NavigationRequest> navigationRequests = new ArrayList<NavigationRequest>();
        // The same Bundle is passed to both web page requests as their extras.
        Bundle titleExtra = new Bundle();
        titleExtra.putBoolean("use_native_title", true);

        // The label, the target screen and, through setAction, the page URL that the click
        // listener sends as extra_url; the referer becomes the stat event name on click.
        NavigationRequest agreementRequest = new NavigationRequest("用户服务协议", BaseWebviewActivity.class);
        agreementRequest.setAction(PassportUrls.agreementUrl);
        agreementRequest.setExtras(titleExtra);
        agreementRequest.setReferer("user_agree");
        navigationRequests.add(agreementRequest);

        NavigationRequest privacyRequest = new NavigationRequest("隐私政策", BaseWebviewActivity.class);
        privacyRequest.setAction(PassportUrls.personalAgreementUrl);
        privacyRequest.setExtras(titleExtra);
        privacyRequest.setReferer("privacy_policy");
        navigationRequests.add(privacyRequest);

        // This row has no activity class; the click listener recognises it by its source and runs
        // the update check instead.
        NavigationRequest updateRequest = new NavigationRequest("检查更新");
        updateRequest.setSource("check_update");
        updateRequest.setReferer("check_update");
        navigationRequests.add(updateRequest);

        // Rows appear in list order: agreement, privacy, update; the click listener expects each
        // row's tag to hold its NavigationRequest.
        ListMenu listMenu = new ListMenu(AboutActivity.this, navigationRequests, container);
        listMenu.refresh();
        listMenu.setOnClickListener(new MenuItemClickListener());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_about);
        // Must be set before setupViews, which reads the serial from it.
        prefs = SecurityPrefs.getInstance(AboutActivity.this);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no check ever passed the network test.
        if (updateChecker != null) {
            updateChecker.unregisterReceiver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null or empty result array, as when the request is cancelled, counts as denied and
        // shows a toast instead of checking.
        if (requestCode == 101) {// 申请STORAGE权限
            if ((grantResults == null) || (grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(AboutActivity.this, "没有储存卡权限，检查更新失败", Toast.LENGTH_SHORT).show();
            } else {
                checkUpdate();
            }
        }
    }

    /**
     * Logs a stat event, then copies the serial from prefs to the clipboard. Below API 11 the
     * older text clipboard is used; otherwise a labelled plain-text ClipData. The success toast
     * appears only after setPrimaryClip returns; any Throwable is logged and no toast is shown.
     */
    private class CopySnClickListener implements View.OnClickListener {

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            StatHelper.onEvent("about_security", "copy_ser");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(prefs.getAppSn());
                UiUtils.showToast(R.string.sc_app_sn_copy_success);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.sc_dynamic_token_title_label), prefs.getAppSn());
                if (clipboard != null && clip != null) {
                    try {
                        clipboard.setPrimaryClip(clip);
                        UiUtils.showToast(R.string.sc_app_sn_copy_success);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        }
    }

    /**
     * Ignores rows with no NavigationRequest tag, records a stat event named by the request's
     * referer, then starts the update check or opens the request's activity.
     */
    private class MenuItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NavigationRequest navigationRequest = (NavigationRequest) v.getTag();
            if (navigationRequest == null) {
                return;
            }
            StatHelper.onEvent("about_security", navigationRequest.getReferer());
            if (navigationRequest.getSource() == "check_update") {
                checkUpdateWithPermission();
            } else {
                Bundle bundle = navigationRequest.getExtras();
                // Requests with no extras still get a Bundle, so title and url can always be
                // added.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // The launched screen receives the request's target and action under extra_title
                // and extra_url.
                bundle.putString("extra_title", navigationRequest.getTarget());
                bundle.putString("extra_url", navigationRequest.getAction());
                UiUtils.startActivity(AboutActivity.this, navigationRequest.getActivityClass(), bundle);
            }
        }

    }
}
