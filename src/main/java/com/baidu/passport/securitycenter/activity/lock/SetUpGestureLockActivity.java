/*
 * Two-step gesture password setup. The user draws on lockView, and a first drawing of at least
 * four points is encoded, kept and shown on pathView. A second drawing must match it before it is
 * saved to SecurityPrefs. The step field decides which stage handles each drawing, and the redraw
 * button returns to the first stage. After every drawing input is paused, and
 * SetUpGestureResetTask clears and re-enables lockView one second later; on a match the activity
 * returns RESULT_OK and finishes.
 */
package com.baidu.passport.securitycenter.activity.lock;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.SCBaseActivity;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.lock.StatHelper;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LockPatternView;
import com.baidu.passport.securitycenter.view.PatternCodec;

import java.util.List;

public class SetUpGestureLockActivity extends SCBaseActivity {
    /**
     * Package-visible so SetUpGestureResetTask can clear it and re-enable it.
     */
    LockPatternView lockView;
    private LockPatternView pathView;
    private TextView promptView;
    /**
     * Package-visible so SetUpGestureResetTask can attach it to lockView again.
     */
    PatternListener patternListener;
    private SecurityPrefs prefs;
    private Animation shakeAnimation;
    /**
     * Encoded first drawing. It is set only when step 0 accepts a pattern, and the confirmation
     * drawing is compared against it.
     */
    private String firstPattern;
    /**
     * 0 while waiting for the first drawing, 1 while waiting for the confirmation. Only
     * recordFirstPattern raises it, and only the redraw button sets it back.
     */
    private int step = 0;
    private String statEvent;
    private View redrawView;
    /**
     * Returns to the first step and clears the shown path. firstPattern keeps its old value, but
     * it is only compared again after a new first drawing has overwritten it.
     */
    private class RedrawClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            step = 0;
            pathView.clearPattern();
            redrawView.setVisibility(View.GONE);
            promptView.setText("请绘制手势密码");
        }
    }

    /**
     * Receives each finished drawing from lockView and sends it to the stage that step selects.
     */
    class PatternListener extends LockPatternView.PatternListener {
        // the enclosing activity, used by SetUpGestureResetTask
        final SetUpGestureLockActivity activity = SetUpGestureLockActivity.this;

        private PatternListener() {}

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            if (step == 0) {
                recordFirstPattern(pattern);
            } else {
                checkConfirmPattern(pattern);
            }

            // Input is blocked so no new drawing arrives before the reset task runs 1000 ms later.
            lockView.disableInput();
            lockView.postDelayed(new SetUpGestureResetTask(this), 1000);
        
            super.onPatternDetected(pattern);

        }

    }

    /**
     * First stage: a 3-point drawing is shown as wrong and step stays 0, while a 4-point drawing
     * is encoded and moves step to 1.
     */
    private void recordFirstPattern(List<LockPatternView.PatternCell> pattern) {
        // The drawing is shown on pathView even when it is too short.
        pathView.setPattern(LockPatternView.PatternDisplayMode.Correct, pattern);

        if (pattern.size() < 4) {
            promptView.setText("至少连接4个点，请重新绘制");
            promptView.setTextColor(Color.parseColor("#FA6855"));
            lockView.setDisplayMode(LockPatternView.PatternDisplayMode.Wrong);
            shakePrompt();
        } else {
            firstPattern = PatternCodec.encodePattern(pattern);
            promptView.setText("再次绘制手势密码");
            promptView.setTextColor(Color.parseColor("#70798C"));
            lockView.setDisplayMode(LockPatternView.PatternDisplayMode.Correct);
            step++;
            // The redraw button appears only once a first pattern has been accepted.
            redrawView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second stage: compares the encoded strings of the two drawings. A mismatch leaves step at 1,
     * so the user retries only the confirmation.
     */
    private void checkConfirmPattern(List<LockPatternView.PatternCell> pattern) {
        if (!firstPattern.equals(PatternCodec.encodePattern(pattern))) {
            promptView.setText("与上次绘制不一致，请重新绘制");
            promptView.setTextColor(Color.parseColor("#FA6855"));
            shakePrompt();
        } else {
            UiUtils.showToast("手势密码设置成功");
            StatHelper.onEvent("gesture_lock", statEvent);
            // This is the only place the pattern is stored, after both drawings agree.
            prefs.setAppLock(firstPattern);
            promptView.setText("手势密码设置成功");
            promptView.setTextColor(Color.parseColor("#70798C"));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the shake animation once and reuses it: a swing from -10 to 10 pixels lasting 50 ms,
     * run 11 times (once plus 10 repeats) in alternating directions, about 550 ms in all.
     */
    private void shakePrompt() {
        if (shakeAnimation == null) {
            shakeAnimation = new TranslateAnimation(-10, 10, 0, 0);
            shakeAnimation.setDuration(50);
            shakeAnimation.setRepeatCount(10);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
        }

        promptView.startAnimation(shakeAnimation);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleBar.setTitle("设置手势密码");
        titleBar.setBackClickListener(this);
        pathView = (LockPatternView) findViewById(R.id.path_view);
        promptView = (TextView) findViewById(R.id.prompt);
        lockView = (LockPatternView) findViewById(R.id.lock_view);
        redrawView = findViewById(R.id.re_draw);
        redrawView.setOnClickListener(new RedrawClickListener());
        lockView.setOnPatternListener(patternListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_set_up_gesture_lock);
        // Names the stat event logged when setup succeeds.
        statEvent = getIntent().getStringExtra("stat_event_step");
        // A missing or empty extra falls back to me_set.
        if (TextUtils.isEmpty(statEvent)) {
            statEvent = "me_set";
        }
        prefs = SecurityPrefs.getInstance(this);
        // This must come before setupViews, which hands the listener to lockView.
        patternListener = new PatternListener();
        setupViews();
    }
}
