/*
 * A modal loading dialog with an optional message and three dots that pulse in turn. show starts a
 * delayed animation for each dot through the shared handler and records the show time; dismiss
 * never closes at once but posts a DismissRunnable, which calls superDismiss and clears the dot
 * animations. The dialog cannot be cancelled by the back key or an outside touch unless
 * setDismissible(true) is called.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.sapi2.utils.Log;

public class LoadingDialog extends Dialog {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * delayed dot and dismiss tasks run there.
     */
    private Handler handler = new Handler();
    private long showTime;
    private TextView messageView;
    View firstDot;
    View secondDot;
    View thirdDot;

    public LoadingDialog(Context context) {
        this(context, R.style.SCDialog);
    }


    /**
     * Plain close without the delay in dismiss; the posted DismissRunnable calls it.
     */
    void superDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // 至少显示一段时间
        int delay = System.currentTimeMillis() - showTime < 200 ? 200 : 0;
        handler.postDelayed(new DismissRunnable(this), delay);
    }

    @Override
    public void show() {
        try {
            // Dim amount 0 keeps the screen behind the dialog undarkened.
            getWindow().setDimAmount(0);
            super.show();
            // Starts of 0, 250 and 500 ms put the three dots out of phase.
            animateDot(firstDot, 0);
            animateDot(secondDot, 250);
            animateDot(thirdDot, 500);
            // Set only after a successful show; if show throws, the earlier value stays and
            // dismiss timing uses it.
            showTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.sc_view_loading_dialog);
        messageView = (TextView) findViewById(R.id.text_view);
        firstDot = findViewById(R.id.first_dto);
        secondDot = findViewById(R.id.second_dto);
        thirdDot = findViewById(R.id.third_dto);
        setDismissible(false);
    }

    public LoadingDialog setMessage(String messageString) {
        if (TextUtils.isEmpty(messageString)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(messageString);
        }
        return this;
    }

    /**
     * The value -1 means no message and hides the text view.
     */
    public LoadingDialog setMessageRes(int resId) {
        if (resId == -1) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(resId);
        }
        return this;
    }

    public LoadingDialog setDismissible(boolean flag) {
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);
        return this;
    }

    public LoadingDialog showLoading() {
        show();
        return this;
    }

    private void animateDot(View dot, int delay) {
        // 2000 cycles spread over the 3,000,000 ms duration below give one sine cycle every 1500
        // ms, so the dots keep pulsing for about 50 minutes.
        CycleInterpolator cycleInterpolator = new CycleInterpolator(2000);
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // The flag true makes the scale and alpha animations share the set's interpolator, so size
        // and fade pulse together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(cycleInterpolator);
        animationSet.setDuration(3000000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        handler.postDelayed(new AnimateRunnable(this, dot, animationSet), delay);
    }
}
