/*
 * Shows a six-character dynamic token, one character per TextView, above a progress bar that
 * counts toward the next token. Construction inflates the layout, applies the digit font and
 * starts a self-reposting task on a Handler. Each run, 500 ms apart, adds progressStep to the bar;
 * on reaching 100 it resets the bar to 0 and reloads the token. With a step of 1, a token stays
 * for 100 runs, about 50 seconds. Detaching clears the handler's queue, and attaching starts the
 * task again.
 */
package com.baidu.passport.securitycenter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.sapi2.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DynamicTokenView extends FrameLayout {
    private ProgressBar progressBar;
    /**
     * Kept in display order: setTokenText maps token character i to entry i, so this list and the
     * token must both hold six entries.
     */
    private List<TextView> tokenBits = new ArrayList<TextView>();
    private Handler handler;
    private int progressStep;
    private Context context;

    public DynamicTokenView(Context context) {
        this(context, null);
    }

    public void setTokenText() {

        String token = ClientInfoUtils.getDynamicToken(context);

        // A missing or wrong-length token becomes six zeros, which keeps charAt(i) in range for
        // all six digit views.
        if (TextUtils.isEmpty(token) || token.length() != 6) {
            token = "000000";
        }
        for (int i = 0; i < tokenBits.size(); i++) {
            tokenBits.get(i).setText(token.charAt(i) + "");
        }
    }

    public DynamicTokenView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initViews(Context context) {

        this.context = context;

        View.inflate(context, R.layout.sc_view_dynamic_token, this);

        tokenBits.add((TextView) findViewById(R.id.token_bit_0));
        tokenBits.add((TextView) findViewById(R.id.token_bit_1));
        tokenBits.add((TextView) findViewById(R.id.token_bit_2));
        tokenBits.add((TextView) findViewById(R.id.token_bit_3));
        tokenBits.add((TextView) findViewById(R.id.token_bit_4));
        tokenBits.add((TextView) findViewById(R.id.token_bit_5));

        try {
            // If the font asset fails to load, the error is logged and the digits keep the
            // layout's typeface.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINAlternateBold.ttf");
            for (TextView tokenBit : tokenBits) {
                tokenBit.setTypeface(typeface);
            }
        } catch (Exception e) {
            Log.e("SAPI", e);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        startRefresh();
    }

    public DynamicTokenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void startRefresh() {
        // A no-argument Handler binds to the constructing thread's Looper, so every refresh run
        // happens on that thread, normally the UI thread.
        handler = new Handler();
        progressStep = 1;

        setTokenText();
        handler.post(new TokenRefreshTask());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One refresh chain at a time; this restarts the one that onDetachedFromWindow removed.
        handler.removeCallbacksAndMessages(null);
        handler.post(new TokenRefreshTask());
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view or a closed screen stops the refresh, so the task no longer holds it.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private class TokenRefreshTask implements Runnable {
        @Override
        public void run() {

            int progress = progressBar.getProgress() + progressStep;
            if (progress >= 100) {
                progress = 0;
                setTokenText();
            }
            progressBar.setProgress(progress);

            // Reposting itself keeps the loop going until removeCallbacksAndMessages(null) clears
            // the queue.
            handler.postDelayed(this, 500);
        }
    }
}
