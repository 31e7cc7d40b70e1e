/*
 * Gesture password check with three modes taken from the verify_type extra. 1001 unlocks the app,
 * 1002 checks the old pattern and then opens setup, and 1003 checks it and then clears the stored
 * pattern. Wrong drawings use up a retry allowance kept in SecurityPrefs rather than in the
 * activity. When it reaches zero, input is disabled and a delayed runnable is posted.
 * refreshLockState sets the prompt and input from that state, and the forget link starts
 * LockForgetLoginActivity for request 4001, whose result finishes this screen.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.activity.MainActivity;
import com.baidu.passport.securitycenter.activity.PushMsgListActivity;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.CircleImageView;
import com.baidu.passport.securitycenter.view.LockPatternView;
import com.baidu.passport.securitycenter.view.PatternCodec;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VerifyGestureLockActivity extends SCBaseActivity {
    /**
     * Package-visible, like prefs and countdownTask, so the helper runnables built with this
     * activity can reach it.
     */
    LockPatternView lockView;
    SecurityPrefs prefs;
    /**
     * Formats a delay as minutes and seconds; onCreate sets it to UTC, so 300 s gives "05:00" in
     * any time zone.
     */
    DateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Built once per activity. It is removed from lockView before each lockout runnable is posted,
     * so a countdown queued earlier does not also run.
     */
    Runnable countdownTask = new CountdownRunnable(this);
    private PatternListener patternListener;
    private CircleImageView portraitView;
    private TextView promptView;
    private Animation shakeAnimation;
    private TextView displayNameView;
    private View forgetView;
    /**
     * 1001 means unlock and is the default, 1002 change and 1003 close. Any other value still
     * checks the pattern, but on success it only finishes.
     */
    private int mode;
    private long lastBackTime;

    /**
     * Starts the forget-login flow with request code 4001, which onActivityResult handles.
     */
    private class ForgetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StatHelper.onEvent("gesture_lock", "forget");
            Bundle options = new Bundle();
            options.putInt("verify_type", mode);
            UiUtils.startActivityForResult(
                    VerifyGestureLockActivity.this,
                    LockForgetLoginActivity.class,
                    4001,
                    options);
        }
    }

    /**
     * Restores the full allowance of 5 tries and a 300-second delay after each correct drawing.
     */
    final void resetRetryAllowance() {
        prefs.setAppLockRemainingRetryCount(5);
        prefs.setAppLockNextRetryDelaySeconds(300);
    }

    class PatternListener extends LockPatternView.PatternListener {
        /**
         * Lets ResetLockRunnable and RestartLockRunnable, which are built with this listener,
         * reach the activity.
         */
        final VerifyGestureLockActivity activity = VerifyGestureLockActivity.this;

        private PatternListener() {}

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            // The stored pattern is compared as an encoded string, the same form
            // SetUpGestureLockActivity saves.
            String patternString = PatternCodec.encodePattern(pattern);
            if (prefs.getAppLock().equals(patternString)) {
                lockView.setDisplayMode(LockPatternView.PatternDisplayMode.Correct);
                resetRetryAllowance();
                // In change mode setup opens without clearing the old pattern, so the old one
                // stays in force until a new one is saved.
                if (mode == 1002) {
                    Bundle options = new Bundle();
                    UiUtils.startActivity(VerifyGestureLockActivity.this, SetUpGestureLockActivity.class, options);
                } else if (mode == 1003) {
                    // In close mode null clears the stored pattern, and refreshLockState's
                    // TextUtils.isEmpty treats null as empty.
                    prefs.setAppLock(null);
                    UiUtils.showToast("手势密码关闭成功");
                    StatHelper.onEvent("gesture_lock", "close");
                } else if (mode == 1001) {
                    StatHelper.onEvent("gesture_lock", "unlock");
                    if (SCApplication.getInstance().getShareBundle() != null) {
                        UiUtils.startActivity(VerifyGestureLockActivity.this, PushMsgListActivity.class, SCApplication.getInstance().getShareBundle());
                        SCApplication.getInstance().setShareInProgress(false);
                    }
                    prefs.setAppCheckAfterLockStart(true);
                }
                finish();
            } else {
                // With 5 tries left, a wrong drawing stores 4 and the message shows 4. The fifth
                // wrong drawing stores 0 and takes the lockout branch, and the count is never
                // lowered below 0.
                if (prefs.getAppLockRemainingRetryCount() > 0) {
                    prefs.setAppLockRemainingRetryCount(prefs.getAppLockRemainingRetryCount() - 1);
                    // Each counted wrong drawing also resets the delay, so a lockout begins from
                    // 300 seconds.
                    prefs.setAppLockNextRetryDelaySeconds(300);
                }
                if (prefs.getAppLockRemainingRetryCount() > 0) {
                    showError(String.format(getString(R.string.sc_app_lock_verify_status_text_wrong_app_lock),
                            prefs.getAppLockRemainingRetryCount()), true);
                    lockView.setDisplayMode(LockPatternView.PatternDisplayMode.Wrong);
                    lockView.disableInput();
                    // Input stays off until ResetLockRunnable runs one second later.
                    lockView.postDelayed(new ResetLockRunnable(this), 1000);
                } else {
                    // The literal 5 fills the message's first placeholder and the formatted
                    // remaining delay fills the second.
                    showError(String.format(getString(R.string.sc_app_lock_verify_status_text_retry_5_minutes_later),
                            5, timeFormat.format(new Date(
                                    prefs.getAppLockNextRetryDelaySeconds() * 1000))), true);
                    lockView.setDisplayMode(LockPatternView.PatternDisplayMode.Wrong);
                    lockView.disableInput();
                    lockView.removeCallbacks(countdownTask);
                    lockView.postDelayed(new RestartLockRunnable(this), 1000);

                }
            }

            super.onPatternDetected(pattern);

        }
    }

    /**
     * Sets the screen from prefs. In unlock mode with no stored pattern there is nothing to check,
     * so MainActivity opens and this screen finishes; the method still goes on to set the prompt
     * and attach the listener.
     */
    final void refreshLockState() {
        if (TextUtils.isEmpty(prefs.getAppLock()) && mode == 1001) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        // A count of 0 means the allowance was used up, possibly on an earlier visit, since the
        // count is kept in prefs. The lockout message is shown without shaking, and
        // StartLockRunnable is posted.
        if (prefs.getAppLockRemainingRetryCount() == 0) {
            showError(String.format(getString(R.string.sc_app_lock_verify_status_text_retry_5_minutes_later),
                    5, timeFormat.format(new Date(
                            prefs.getAppLockNextRetryDelaySeconds() * 1000))), false);
            lockView.disableInput();
            lockView.removeCallbacks(countdownTask);
            lockView.postDelayed(new StartLockRunnable(this), 1000);
        } else {
            // Modes 1002 and 1003 ask for the original pattern; any other mode leaves the prompt
            // text as it is.
            switch (mode) {
                case 1001:
                    showStatus(R.string.sc_app_lock_verify_status_text_draw_app_lock);
                    break;
                case 1002:
                case 1003:
                    showStatus(R.string.sc_app_lock_verify_status_text_draw_original_app_lock);
                    break;
                default:
                    break;
            }
            lockView.enableInput();
        }
        lockView.setOnPatternListener(patternListener);
    }

    private void showStatus(int id) {
        promptView.setTextColor(Color.parseColor("#70798C"));
        promptView.setText(id);
    }

    /**
     * Shows a red message. Shake is true after a fresh wrong drawing and false when
     * refreshLockState shows an existing lockout; the animation is built once, as on the setup
     * screen.
     */
    void showError(String message, boolean shake) {
        if (shakeAnimation == null) {
            shakeAnimation = new TranslateAnimation(-10, 10, 0, 0);
            shakeAnimation.setDuration(50);
            shakeAnimation.setRepeatCount(10);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
        }

        promptView.setTextColor(Color.parseColor("#FA6855"));
        promptView.setText(message);

        if (shake) {
            promptView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Unlock mode hides the title bar, so there is no back arrow and onBackPressed's double-press
     * exit applies.
     */
    private void setupTitle() {
        if (mode == 1001) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle("验证手势密码");
            titleBar.setBackClickListener(this);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        portraitView = (CircleImageView) findViewById(R.id.portrait);
        displayNameView = (TextView) findViewById(R.id.display_name);
        promptView = (TextView) findViewById(R.id.prompt);
        lockView = (LockPatternView) findViewById(R.id.lock_view);
        forgetView = findViewById(R.id.forget_gesture_pwd);
        lockView.setOnPatternListener(patternListener);
        forgetView.setOnClickListener(new ForgetClickListener());
        Account account = prefs.getCurLoginAccount();
        if (account != null) {
            displayNameView.setText(account.getDisplayName());
            // The application context is passed to load the portrait, where the fingerprint screen
            // passes the activity.
            UiUtils.loadPortrait(getApplicationContext(), portraitView, account);
        }
        setupTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 4001 finishes this screen. In change mode with RESULT_OK and no stored
        // pattern left, setup opens first.
        if (requestCode == 4001) {
            if (resultCode == RESULT_OK) {
                if (mode == 1002 && TextUtils.isEmpty(prefs.getAppLock())) {
                    UiUtils.startActivity(this, SetUpGestureLockActivity.class);
                }
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Change and close modes go back normally. Only unlock mode needs a second press within
        // 4000 ms, which then quits the app.
        if (mode != 1001) {
            super.onBackPressed();
        } else {
            if (System.currentTimeMillis() - lastBackTime > 4000) {
                UiUtils.showToast(R.string.sc_common_exit_tip_text);
                lastBackTime = System.currentTimeMillis();
            } else {
                quitApp();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_verify_gesture_lock);
        prefs = SecurityPrefs.getInstance(this);
        // UTC keeps the local offset out of mm:ss. In a zone at +05:30, for example, local time
        // would add 30 minutes to the delay.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A missing extra means unlock mode.
        mode = getIntent().getIntExtra("verify_type", 1001);
        // The listener must exist before setupViews attaches it to lockView.
        patternListener = new PatternListener();
        setupViews();
        // Runs after setupViews because it uses lockView and promptView.
        refreshLockState();
    }

}
