/*
 * Shows a switch for face login and changes it on the server through the passport SDK. A status
 * check fills statusResult; the first successful one only sets the toggle, and later touches pass
 * the status to handleStatus, which offers to turn the switch off or runs face registration or
 * verification. A confirmed disable, a successful registration and a verification returning either
 * face ID result type lead to toggleFaceLogin, which loads client info and then sends the inverted
 * switch value. The callback classes read and write this activity's package-private fields
 * directly, which is how state moves between steps.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.view.ActionDialog;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.result.FaceLoginStatusResult;

/**
 * 人脸登录开关代码
 */
public class FaceLoginActivity extends SCBaseActivity {

    /**
     * Touches do not flip it directly: the listener consumes the release, so the code sets its
     * state with setChecked.
     */
    ToggleButton toggleButton;

    private SecurityPrefs prefs;
    FaceLoginStatusResult statusResult;
    /**
     * Each SDK callback's onStart replaces this dialog, and its other paths dismiss it through
     * this field.
     */
    LoadingDialog loadingDialog;
    /**
     * Set after a switch change succeeds; while true, each touch fetches a fresh status instead of
     * reusing the cached one.
     */
    boolean toggleHandled = false;
    /**
     * Cleared by the first successful status check; until then a status result only syncs the
     * toggle.
     */
    boolean initialLoad = true;

    /**
     * 点击按钮，接口检查人脸登录状态
     */
    private void refreshFaceLoginStatus() {
        // Example: after the first load and before any switch change, a touch reuses the cached
        // statusResult with no network call; a touch made while the first check is still pending
        // only syncs the toggle.
        if (!initialLoad && !toggleHandled) {
            handleStatus(statusResult);
            return;
        }
        // 当前登录账号
        Account account = prefs.getCurLoginAccount();
        SapiAccountManager.getInstance().getAccountService().checkFaceLoginStatus(new FaceLoginStatusCallback(this), account.getBduss());
    }

    private class FaceTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for the release keeps the ToggleButton's own click from running;
            // other events fall through.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                refreshFaceLoginStatus();
                return true;
            }
            return false;
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        initTitleBar();

        // Must be set before the first refreshFaceLoginStatus, which reads the current account
        // from it.
        prefs = SecurityPrefs.getInstance(this);

        toggleButton = findViewById(R.id.toggle_btn);
        toggleButton.setOnTouchListener(new FaceTouchListener());

        if (initialLoad) {
            refreshFaceLoginStatus();
        }
    }

    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.sc_face_login_title));
        titleBar.setBackClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_face_login);
        setupViews();
    }

    private void registerFace(String authSid, String livingUname, String authWidgetURL) {
        FaceIDRegDTO dto = new FaceIDRegDTO();
        dto.authsid = authSid;
        dto.livingUname = livingUname;
        dto.businessSence = "native_face_login_switch";
        dto.authWidgetURL = authWidgetURL;
        // 是否显示H5指导页
        dto.showGuidePage = false;

        // On success FaceRegisterCallback flips the switch with the callBackKey the SDK returns.
        PassportSDK.getInstance().registerUserFaceID(new FaceRegisterCallback(this), dto);

    }

    /**
     * 检查接口响应
     * 对话框 / 人脸验证
     */
    void handleStatus(FaceLoginStatusResult statusResult) {
        // Example: faceLoginSwitch true only offers to turn it off; with false, status 2 registers
        // a face, 1 verifies it, and 3 or any other value shows the server message.
        if (statusResult.faceLoginSwitch) {
            // 人脸登录开关已打开，点击开关后提示关闭，关闭后刷新后关闭。
            showDisableDialog(statusResult);
        } else {
            Account account = prefs.getCurLoginAccount();

            // 关闭→开启人脸登录开关时，进行人脸验证
            switch (statusResult.status) {
                case 2:
                    // 人脸未注册
                    registerFace(statusResult.authsid, statusResult.livingUname, statusResult.authWidgetURL);
                    break;
                case 1:
                    // 人脸已注册，显示活体
                    if (!TextUtils.isEmpty(statusResult.livingUname)) {
                        verifyFace(statusResult, statusResult.livingUname, account.getBduss());
                    } else {
                        verifyFace(statusResult, "", account.getBduss());
                    }
                    break;
                case 3:
                    Toast.makeText(this, statusResult.getResultMsg(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(this, statusResult.getResultMsg(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    final void showEnableDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContent(getString(R.string.sc_face_login_dialog_face_login_enable_title));
        dialog.setPromptWithGravity(R.string.sc_face_login_dialog_face_login_enable_msg, Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButton(getString(R.string.sc_confirm), new FaceEnableConfirmListener(this));
        dialog.show();
    }

    /**
     * Close sits on the negative button and cancel on the positive; statusResult is captured so
     * confirming inverts the state the user saw.
     */
    private void showDisableDialog(final FaceLoginStatusResult statusResult) {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContent(getString(R.string.sc_face_login_dialog_face_login_disable_title));
        dialog.setPromptWithGravity(R.string.sc_face_login_dialog_face_login_disable_msg, Gravity.CENTER_HORIZONTAL);
        dialog.setNegativeButton(getString(R.string.sc_face_login_confirm_close),
                new FaceDisableConfirmListener(this, statusResult));
        dialog.setPositiveButton(getString(R.string.sc_cancel),
                new FaceDisableCancelListener(this));
        dialog.show();
    }

    /**
     * 人脸识别
     */
    private void verifyFace(FaceLoginStatusResult statusResult, String livingUname, String bduss) {
        FaceIDVerifyDTO dto = new FaceIDVerifyDTO();
        dto.livingUname = livingUname;
        // 是否显示H5指导页
        dto.showGuidePage = false;
        dto.businessSence = "native_face_login_switch";
        dto.bduss = bduss;

        PassportSDK.getInstance().verifyUserFaceId(new FaceVerifyCallback(this, statusResult), dto);
    }

    /**
     * The request asks for the opposite of the passed statusResult.faceLoginSwitch; callBackKey is
     * null when disabling and comes from the face flow when enabling.
     */
    void toggleFaceLogin(FaceLoginStatusResult statusResult, String callBackKey) {
        Account account = SecurityPrefs.getInstance(this).getCurLoginAccount();
        // 通过安全中心接口向服务端设置人脸登录开关。
        ClientInfoUtils.loadClientInfo(this, new FaceSwitchFinishListener(this, statusResult, account, callBackKey));
    }
}
