/*
 * Settings screen for one app lock, chosen by the lock_type extra: fingerprint (0) or gesture (1,
 * the default). onResume calls setupViews every time, which binds the views and fills them from
 * prefs, so the toggle reflects changes made on other screens. Touching the toggle never flips it
 * directly. On release it either requests the fingerprint permission or opens gesture verification
 * or setup. The shown state changes only through onFingerprintAuthenticated or after returning
 * from those screens. Enabling the fingerprint lock clears the app lock, and an existing gesture
 * lock brings up a confirmation dialog first.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.lock.FingerprintAuthCallback;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.ConfirmDialog;

public class LockStateActivity extends SCBaseActivity {

    // lockType:0 指纹锁状态
    // lockType:1 手势锁状态
    private int lockType;

    private TextView typeText;
    private ImageView iconImage;
    private TextView promptText;
    private TextView typeActionText;
    private View modifyGestureView;
    private View modifyGestureLineView;
    private ToggleButton toggleButton;

    /**
     * Set in onCreate from the application context and read on every refresh and callback.
     */
    private SecurityPrefs prefs;

    private FingerprintManager mFingerprintManager;
    /**
     * Created by initFingerprintHelper, which runs only when lockType is 0. The fingerprint
     * permission is also requested only for lockType 0, so the permission callback finds this
     * field set.
     */
    FingerprintAuthCallback mFingerprintHelper;
    /**
     * Enrollment dialog created by the permission callback when no fingerprint is enrolled.
     */
    ConfirmDialog dialog;

    /**
     * Runs from setupViews on each resume for lockType 0, so a new manager and callback replace
     * the old ones every time.
     */
    private void initFingerprintHelper() {
        mFingerprintManager = getSystemService(FingerprintManager.class);
        mFingerprintHelper = new FingerprintAuthCallback(this,
                mFingerprintManager, null);
    }

    /**
     * Fills the shared views with fingerprint text and sets the toggle from isFingerprintLock. The
     * modify-gesture row and its divider are hidden because they apply only to gestures.
     */
    private void refreshFingerprintUi() {
        titleBar.setTitle(getString(R.string.sc_lock_finger));
        typeText.setText(getString(R.string.sc_lock_finger));
        iconImage.setImageResource(R.drawable.sc_lock_type_fingerprint);
        promptText.setText(getString(R.string.sc_lock_finger_msg));
        typeActionText.setText(getString(R.string.sc_lock_finger));
        if (prefs.isFingerprintLock()) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        modifyGestureView.setVisibility(View.GONE);
        modifyGestureLineView.setVisibility(View.GONE);
    }

    /**
     * The gesture texts are hard-coded strings rather than resources. An empty or null app lock
     * counts as no gesture: the toggle is off and the modify row and divider are hidden. Otherwise
     * both are shown and the toggle is on.
     */
    private void refreshGestureUi() {
        titleBar.setTitle("手势启动");
        typeText.setText("手势解锁");
        iconImage.setImageResource(R.drawable.sc_lock_type_gesture_pwd);
        promptText.setText("开通后，进入安盾助手客户端需验证此手势密码，有效防御隐私泄露。");
        typeActionText.setText("手势解锁");
        if (TextUtils.isEmpty(prefs.getAppLock())) {
            modifyGestureView.setVisibility(View.GONE);
            modifyGestureLineView.setVisibility(View.GONE);
            toggleButton.setChecked(false);
        } else {
            modifyGestureView.setVisibility(View.VISIBLE);
            modifyGestureLineView.setVisibility(View.VISIBLE);
            toggleButton.setChecked(true);
        }
    }

    /**
     * Asks before the fingerprint lock replaces an existing gesture lock. The positive button
     * carries the cancel text and the negative button the confirm text. So LockStateDialogListener
     * handles cancel and OverrideGestureConfirmListener handles confirm, and each receives the
     * dialog.
     */
    private void showOverrideGestureDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.SCDialog);
        dialog.hideIcon();
        dialog.hideContent();
        dialog.setBoldTitle(getString(R.string.sc_app_fingerprint_lock_override_gesture));
        dialog.setButtonCount(2);
        dialog.setPositiveButton(getString(R.string.sc_app_fingerprint_lock_cancel_login), new LockStateDialogListener(this, dialog));
        dialog.setNegativeButton(getString(R.string.sc_app_fingerprint_lock_override_gesture_ok), new OverrideGestureConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * Runs from onResume, so onCreate must already have set lockType and prefs. Listeners are
     * re-created on every call. A lockType other than 0 or 1 leaves the shared views unfilled.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        titleBar.setBackClickListener(this);
        typeText = (TextView) findViewById(R.id.type);
        iconImage = (ImageView) findViewById(R.id.icon);
        promptText = (TextView) findViewById(R.id.prompt);
        typeActionText = (TextView) findViewById(R.id.type_action);
        modifyGestureView = findViewById(R.id.modify_gesture_lock);
        modifyGestureLineView = findViewById(R.id.modify_gesture_lock_line);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_btn);

        if (lockType == 0) {
            initFingerprintHelper();
            refreshFingerprintUi();
        } else if (lockType == 1) {
            refreshGestureUi();
        }
        toggleButton.setOnTouchListener(new LockToggleTouchListener());
        findViewById(R.id.modify_gesture_lock).setOnClickListener(new ModifyGestureClickListener());
    }

    /**
     * Flips the fingerprint lock based on its current pref and updates the toggle to match.
     * Turning it on also clears the app lock, which refreshGestureUi then shows as the gesture
     * lock being off.
     */
    public void onFingerprintAuthenticated() {
        if (prefs.isFingerprintLock()) {
            prefs.setFingerprintLock(false);
            toggleButton.setChecked(false);
            UiUtils.showToast(R.string.sc_lock_finger_close);
            StatHelper.onEvent("finger_lock", "close");
        } else {
            prefs.setFingerprintLock(true);
            prefs.setAppLock(null);
            toggleButton.setChecked(true);
            UiUtils.showToast(R.string.sc_lock_finger_turn_on);
            StatHelper.onEvent("finger_lock", "me_set");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_lock_state);
        Bundle bundle = getIntent().getExtras();
        // Both starts shown in this code pass a bundle. lock_type defaults to 1, the gesture
        // screen.
        lockType = bundle.getInt("lock_type", 1);
        // setupViews is not called here. onResume does that after onCreate.
        prefs = SecurityPrefs.getInstance(getApplicationContext());

    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Result of the request made in LockToggleTouchListener; a denial does nothing.
        if (reqCode == 0 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!mFingerprintManager.hasEnrolledFingerprints()) {
                    dialog = new ConfirmDialog(this, R.style.SCDialog);
                    dialog.hideIcon();
                    dialog.setTitleText(getString(R.string.sc_lock_finger_no_enroll), false);
                    dialog.setContentText(getString(R.string.sc_lock_finger_setting_enroll_guide));
                    dialog.setButtonCount(1);
                    dialog.setPositiveButton(getString(R.string.sc_app_fingerprint_lock_ok), new LockStateSettingsListener(this));
                    dialog.show();
                } else {
                    // With permission granted and a fingerprint enrolled, an existing gesture lock
                    // needs confirmation first. Otherwise authentication starts with argument 1
                    // when the fingerprint lock is on and 0 when it is off.
                    if (!TextUtils.isEmpty(prefs.getAppLock())) {
                        showOverrideGestureDialog();
                    } else if (prefs.isFingerprintLock()) {
                        mFingerprintHelper.startAuthenticate(1);
                    } else {
                        mFingerprintHelper.startAuthenticate(0);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
    }

    /**
     * Opens gesture verification with verify_type 1002, logged as a gesture update.
     */
    private class ModifyGestureClickListener implements View.OnClickListener {

        @SuppressWarnings({"HardCodedStringLiteral"})
        @Override
        public void onClick(View v) {
            StatHelper.onEvent("gesture_lock", "update");
            Bundle bundle = new Bundle();
            bundle.putInt("verify_type", 1002);
            UiUtils.startActivity(LockStateActivity.this, VerifyGestureLockActivity.class, bundle);
        }
    }

    private class LockToggleTouchListener implements View.OnTouchListener {

        /**
         * Acts only on release. Returning true for ACTION_UP consumes the event, so the
         * ToggleButton does not switch itself, and its checked state comes only from prefs and
         * callbacks. Other actions return false and reach the button normally.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Bundle bundle = new Bundle();
                if (lockType == 0) {
                    // Fingerprint changes go through onRequestPermissionsResult with request code
                    // 0.
                    requestPermissions(new String[] {Manifest.permission.USE_FINGERPRINT},
                            0);
                } else if (lockType == 1) {
                    // 手势锁状态
                    if (toggleButton.isChecked()) {
                        // The toggle is checked only when a gesture lock is stored, so turning it
                        // off first verifies the gesture with verify_type 1003.
                        // LockForgetLoginActivity maps that same value back to this screen with
                        // lock_type 1.
                        bundle.putInt("verify_type", 1003);
                        UiUtils.startActivity(LockStateActivity.this, VerifyGestureLockActivity.class, bundle);
                    } else {
                        // 开启手势锁
                        UiUtils.startActivity(LockStateActivity.this, SetUpGestureLockActivity.class);
                    }
                }
                return true;
            }
            return false;
        }
    }
}
