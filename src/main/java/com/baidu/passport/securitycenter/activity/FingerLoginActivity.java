/*
 * Shows a switch for fingerprint login whose state comes from the current account's entry in the
 * SDK's touch-ID account list, where a non-empty email marks it on. Turning on needs a successful
 * fingerprint check and stores portraitSign as that email; turning off stores an empty email after
 * a confirm dialog. Both directions need portraitUrl and portraitSign set, and a user-info request
 * is posted at startup with PortraitHttpHandler.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiContext;
import com.baidu.sapi2.httpwrap.HttpClientWrap;
import com.baidu.sapi2.httpwrap.HttpHashMapWrap;
import com.baidu.sapi2.touchid.FingerprintCallback;
import com.baidu.sapi2.touchid.FingerprintHelper;
import com.baidu.sapi2.utils.SapiDeviceInfo;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.StatService;
import com.baidu.sapi2.views.FingerprintDialog;

import java.util.LinkedHashMap;
import java.util.List;

public class FingerLoginActivity extends SCBaseActivity {

    LoadingDialog loadingDialog;

    ToggleButton toggleButton;
    private TextView promptView;

    /**
     * Mirrors the checked state; read from the touch-ID list at setup and updated on each change.
     */
    boolean enabled;
    /**
     * Nothing in this class assigns the two portrait fields; while either is empty every touch is
     * refused.
     */
    String portraitUrl;
    String portraitSign;

    private class FingerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Both portrait fields must be non-empty before either direction is tried; until
                // then every touch is refused with a toast.
                if (TextUtils.isEmpty(portraitUrl) || TextUtils.isEmpty(portraitSign)) {
                    Toast.makeText(FingerLoginActivity.this, "指纹登录修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // enabled picks the direction: on asks to confirm disabling, off starts a
                // fingerprint check.
                if (enabled) {
                    showDisableDialog();
                } else {
                    startFingerprintAuth();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps the account in the touch-ID list but with an empty email, which
     * checkFingerprintEnabled reads as off.
     */
    final void disableFingerLogin() {
        // 申请关闭一个账号指纹功能时，需要将当前账号指纹功能全部清除
        SapiAccount curAccount = SapiContext.getInstance().getCurrentAccount();
        curAccount.phone = portraitUrl;
        curAccount.email = "";
        SapiContext.getInstance().addTouchidAccounts(curAccount);
        toggleButton.setChecked(false);
        enabled = false;
        reportStat("close");
    }

    /**
     * Close sits on the negative button and cancel on the positive, as in the face-login dialog.
     */
    private void showDisableDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContent(getString(R.string.sc_finger_login_dialog_face_login_disable_title));
        dialog.setPromptWithGravity(R.string.sc_finger_login_dialog_face_login_disable_msg, Gravity.CENTER_HORIZONTAL);
        dialog.setNegativeButton(getString(R.string.sc_finger_login_confirm_close),
                new FingerDisableConfirmListener(this));
        dialog.setPositiveButton(getString(R.string.sc_cancel),
                new FingerDisableCancelListener(this));
        dialog.show();
    }

    final void showEnableDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContent(getString(R.string.sc_finger_login_dialog_face_login_enable_title));
        dialog.setPromptWithGravity(R.string.sc_finger_login_dialog_face_login_enable_msg, Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButton(getString(R.string.sc_confirm), new FingerEnableConfirmListener(this));
        dialog.show();
    }

    private void fetchUserInfo() {
        HttpHashMap map = new HttpHashMapWrap();
        // With no session the bduss parameter is sent as an empty string.
        map.put("bduss", SapiAccountManager.getInstance().getSession() != null ? SapiAccountManager.getInstance().getSession().bduss : "");
        map.put("ptoken", SapiUtils.getCookiePtoken());
        String di = SapiDeviceInfo.getDeviceInfo("/v2/sapi/center/getuinfo");
        // di is added only when the device info for this path is non-empty.
        if (!TextUtils.isEmpty(di)) {
            map.put("di", di);
        }
        // The handler is given the main looper and this activity, and it is the one that receives
        // the response.
        new HttpClientWrap().post("/v2/sapi/center/getuinfo",
                map,
                null,
                getTplVersion(),
                new PortraitHttpHandler(this, Looper.getMainLooper()));
    }

    private String getTplVersion() {
        // Example: a configured tpl of pp gives tpl:pp followed by the fixed ;android_sapi suffix.
        return "tpl:" + SapiAccountManager.getInstance().getConfignation().tpl + ";android_sapi_v8.9.5.5";
    }

    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.sc_finger_login_title));
        titleBar.setBackClickListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        initTitleBar();

        promptView = findViewById(R.id.prompt);
        promptView.setText(getString(R.string.sc_finger_login_title));

        toggleButton = findViewById(R.id.toggle_btn);

        // Needs toggleButton already found, and runs before the touch listener is attached.
        checkFingerprintEnabled();

        toggleButton.setOnTouchListener(new FingerTouchListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the face login layout, which must contain R.id.prompt and R.id.toggle_btn for
        // setupViews.
        setContentView(R.layout.sc_activity_face_login);
        setupViews();

        // Called after setupViews, so the views already exist when the response arrives.
        fetchUserInfo();
    }

    private void startFingerprintAuth() {
        FingerprintDialog fingerprintDialog = new FingerprintDialog(this);
        FingerprintHelper fingerprintHelper = new FingerprintHelper(this, fingerprintDialog);
        FingerprintCallback fingerPrintCallback = new FingerprintEnableCallback(this);
        // The result arrives in FingerprintEnableCallback, which turns the switch on only for
        // retCode 0.
        fingerprintHelper.startAuthenticate(-1, fingerPrintCallback);
    }

    void reportStat(String status) {
        // Sends one event whose security_finger value is open or close.
        LinkedHashMap<String, String> map = new LinkedHashMap<>(2);
        map.put("security_finger", status);
        StatService.onEventAutoStatistic(map);
    }

    private void checkFingerprintEnabled() {
        List<SapiAccount> results = SapiContext.getInstance().getTouchidAccounts();
        final SapiAccount curAccount = SapiContext.getInstance().getCurrentAccount();
        // Stops at the first entry equal to the current account with a non-empty email; with no
        // match, enabled keeps its prior value, false on a fresh activity.
        for (SapiAccount res : results) {
            if (res.equals(curAccount) && !TextUtils.isEmpty(res.email)) {
                enabled = true;
                break;
            }
        }
        toggleButton.setChecked(enabled);
    }
}
