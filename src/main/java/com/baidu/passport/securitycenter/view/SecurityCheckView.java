/*
 * Drives the security-check header through three states. showLoginState shows a tappable login
 * prompt over a stopped scan view, and showChecking spins the outer ring and starts the scan.
 * showScore stops both, pops the score in with a scale animation and recolours the background by
 * score band. Taps on the message and recheck texts go to listener objects that receive this view.
 * The four colour arrays are static, so each instance's initView reloads them, and currentColor
 * holds the first colour of the band chosen last.
 */
package com.baidu.passport.securitycenter.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;

public class SecurityCheckView extends FrameLayout {
    private GradientDrawable background;
    private String levelText;
    private RelativeLayout checkBgLayout;

    private RelativeLayout scoreLayout;
    private ImageView outCircle;
    private ImageView guardMask;
    private Context context;
    private TextView scoreValueText;
    public TextView msgText;
    public TextView recheckText;

    public int currentColor;

    private SecurityCheckingScanView scanView;

    CheckViewCallback checkViewCallback;

    public interface CheckViewCallback {
        void onLogin();
        void onRecheck();
    }

    public SecurityCheckView(Context context) {
        super(context);
        initView(context);
    }

    public SecurityCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void startScanAnimation() {
        // showScore stops this rotation by clearing the ring's animation.
        outCircle.startAnimation(UiUtils.createRotateAnimation(1000));
    }

    /**
     * Static, and overwritten from resources by every initView call; each array holds one level's
     * top-to-bottom gradient colours.
     */
    public static int[] levelOneColors;
    public static int[] levelTwoColors;
    public static int[] levelThreeColors;
    public static int[] levelFourColors;

    public void setCheckViewCallback(CheckViewCallback checkViewCallback) {
        this.checkViewCallback = checkViewCallback;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sc_view_security_checking, this);
        checkBgLayout = (RelativeLayout) findViewById(R.id.sc_security_check_bg);
        guardMask = (ImageView) findViewById(R.id.checking_guard_mask);
        scanView = (SecurityCheckingScanView) findViewById(R.id.check_scan_view);
        outCircle = (ImageView) findViewById(R.id.out_circle);
        msgText = (TextView) findViewById(R.id.checking_msg_text);
        msgText.setOnClickListener(new SecurityCheckLoginClickListener(this));
        scoreLayout = (RelativeLayout) findViewById(R.id.check_score_layout);
        scoreValueText = (TextView) findViewById(R.id.checking_score_tv);
        recheckText = (TextView) findViewById(R.id.checking_score_text);
        recheckText.setText("  " + getResources().getString(R.string.sc_security_checking_score_recheck) + "  ");
        recheckText.setOnClickListener(new SecurityCheckRecheckClickListener(this));
        levelOneColors = getResources().getIntArray(R.array.sc_check_account_level_one_colors);
        levelTwoColors = getResources().getIntArray(R.array.sc_check_account_level_two_colors);
        levelThreeColors = getResources().getIntArray(R.array.sc_check_account_level_there_colors);
        levelFourColors = getResources().getIntArray(R.array.sc_check_account_level_four_colors);
        // Stays the first level-one colour until a score chooses a band.
        currentColor = levelOneColors[0];
    }

    /** 根据分数选择等级文案与背景色 */
    private void updateLevel(int score){
        // Level one is the default, so any score above 90 keeps it; the branches below only
        // replace it.
        levelText = context.getString(R.string.sc_security_checking_level_one);
        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, levelOneColors);
        currentColor = levelOneColors[0];
        // Bands are 81 to 90 for level two, 61 to 80 for level three, and 60 or below, negatives
        // included, for level four. A score of 75 fails the first test, passes the second, and
        // takes the level-three text, gradient and first colour.
        if (score <= 90 && score >= 81) {
            levelText = context.getString(R.string.sc_security_checking_level_two);
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, levelTwoColors);
            currentColor = levelTwoColors[0];
        } else if (score <= 80 && score >= 61) {
            levelText = context.getString(R.string.sc_security_checking_level_there);
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, levelThreeColors);
            currentColor = levelThreeColors[0];
        } else if (score <= 60) {
            levelText = context.getString(R.string.sc_security_checking_level_four);
            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, levelFourColors);
            currentColor = levelFourColors[0];
        }
    }

    public void showLoginState() {
        scoreLayout.setVisibility(GONE);
        msgText.setText("  " + getResources().getString(R.string.sc_security_checking_msg_login) + "  ");
        msgText.setBackgroundResource(R.drawable.sc_bg_security_checking_login);
        // Makes the text clickable so the login listener set in initView gets taps.
        msgText.setClickable(true);
        guardMask.setVisibility(VISIBLE);
        scanView.setVisibility(VISIBLE);
        // The scan view stays visible in this state but without a moving scan line.
        scanView.stopScan();
    }

    public void showChecking() {
        scoreLayout.setVisibility(GONE);
        msgText.setText(R.string.sc_security_checking_msg_check);
        // Resource 0 removes the login background that showLoginState set.
        msgText.setBackgroundResource(0);
        startScanAnimation();
        scanView.setVisibility(VISIBLE);
        scanView.startScan();
        guardMask.setVisibility(VISIBLE);
    }

    public void showScore(int score) {
        outCircle.clearAnimation();
        // Hiding the scan view runs its visibility handler, which stops scanning and resets the
        // scan offset.
        scanView.setVisibility(GONE);
        scoreLayout.setVisibility(VISIBLE);
        scoreValueText.setText("" + score);

        OvershootInterpolator interpolator = new OvershootInterpolator();
        // Grows the score layout to 110 percent around its centre over 300 ms, with the overshoot
        // interpolator swinging past the end value before settling.
        ScaleAnimation anim = new ScaleAnimation(
                1, 1.1f, 1, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setDuration(300);
        anim.setInterpolator(interpolator);
        scoreLayout.startAnimation(anim);
        guardMask.setVisibility(GONE);
        // Must run before the next two lines, which read the levelText and background it sets.
        updateLevel(score);
        msgText.setText(levelText);
        checkBgLayout.setBackgroundDrawable(background);
    }
}
