/*
 * Shows a six-digit token as digit images, with a countdown of the seconds left before it changes
 * and buttons to refresh or copy it. createView binds six image views in order and a map from
 * digit to drawable. It then posts a CountdownRunnable to a CountdownHandler with no delay.
 * remainingSeconds holds the countdown, and updateCountdown draws it as text and as a progress
 * value. setToken stores each digit character as its view's tag, so getTokenText can rebuild the
 * string for the clipboard.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.benben.log.AppLogger;
import com.baidu.mobstat.f;
import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.util.SecurityHelper;
import com.baidu.passport.securitycenter.view.CircleProgress;
import com.baidu.passport.securitycenter.widget.TokenWidgetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态令牌
 */
public class TokenFragment extends FragmentSupport implements View.OnClickListener {
    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 动态令牌
     */
    private List tokenBitViews = new ArrayList();

    /**
     * 动态令牌对应的资源ID
     */
    private SparseIntArray digitResIds = new SparseIntArray();

    /**
     * 错误视图
     */
    View errorView;

    /**
     * Sits inside errorView. showMessage makes errorView visible and writes the text here.
     */
    private TextView messageText;

    /**
     * 显示剩余时间
     */
    private TextView timeRemainingText;

    /**
     * 进度条
     */
    private CircleProgress intervalProgress;

    /**
     * Created in createView. It runs the CountdownRunnable posted there.
     */
    Handler handler;

    /**
     * token的剩余时间
     */
    int remainingSeconds;

    /**
     * Progress counts the seconds elapsed out of 30. For example, remainingSeconds 12 gives the
     * text "12s" and progress 18.
     */
    final void updateCountdown() {
        timeRemainingText.setText(remainingSeconds + "s");
        intervalProgress.setMainProgress(30 - remainingSeconds);
    }

    /**
     * Loads the current token and restarts the countdown at 30, which puts the progress at 0.
     */
    final void refreshToken() {
        setToken(SecurityHelper.getToken(activity));
        remainingSeconds = 30;
        updateCountdown();
    }

    /**
     * Joins the tags in view order. Views with no tag, as before the first valid token, are
     * skipped, so the result can be "".
     */
    private String getTokenText() {
        StringBuilder tokenBuilder = new StringBuilder();
        for (ImageView bitView : (List<ImageView>) tokenBitViews) {
            if (bitView.getTag() != null) {
                tokenBuilder.append(bitView.getTag().toString());
            }
        }
        return tokenBuilder.toString();
    }

    private void showMessage(String msg) {
        errorView.setVisibility(View.VISIBLE);
        messageText.setText(msg);
    }

    /**
     * Any token that is not exactly six characters is ignored and the previous digits stay. Each
     * character is parsed to an int to look up its drawable; for example, '7' selects the entry
     * mapped to 7.
     */
    private void setToken(String token) {
        if (!TextUtils.isEmpty(token) && token.length() == 6) {
            // 显示动态令牌
            for (int i = 0; i < tokenBitViews.size(); i++) {
                ((ImageView) tokenBitViews.get(i)).setTag(token.charAt(i));
                ((ImageView) tokenBitViews.get(i))
                        .setImageResource(digitResIds.get(
                                Integer.parseInt(String.valueOf(token.charAt(i)))));
            }
        }
    }

    @Override
    public final void refresh() {
        // Reloads only the digits; the countdown is left unchanged.
        setToken(SecurityHelper.getToken(activity));
    }

    @Override
    public final View createView(ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // 加载视图
        View root = getLayoutInflater(savedInstanceState).inflate(
                R.layout.sc_fragment_token, container, false);

        // 注册事件
        View refreshToken = root.findViewById(R.id.btn_refresh_token);
        View copyToken = root.findViewById(R.id.btn_copy_token);
        refreshToken.setOnClickListener(this);
        copyToken.setOnClickListener(this);
        // 动态令牌
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_0));
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_1));
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_2));
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_3));
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_4));
        tokenBitViews.add((ImageView) root.findViewById(R.id.token_bit_5));
        digitResIds.put(0, R.drawable.sc_token_num_0);
        digitResIds.put(1, R.drawable.sc_token_num_1);
        digitResIds.put(2, R.drawable.sc_token_num_2);
        digitResIds.put(3, R.drawable.sc_token_num_3);
        digitResIds.put(4, R.drawable.sc_token_num_4);
        digitResIds.put(5, R.drawable.sc_token_num_5);
        digitResIds.put(6, R.drawable.sc_token_num_6);
        digitResIds.put(7, R.drawable.sc_token_num_7);
        digitResIds.put(8, R.drawable.sc_token_num_8);
        digitResIds.put(9, R.drawable.sc_token_num_9);
        errorView = root.findViewById(R.id.err_msg);
        messageText = (TextView) root.findViewById(R.id.msg_text);
        timeRemainingText =
                (TextView) root.findViewById(R.id.time_remaining);
        // The time text stays blank until updateCountdown first writes it.
        timeRemainingText.setText(null);
        intervalProgress =
                (CircleProgress) root.findViewById(R.id.progress_next_token_interval);

        handler = new CountdownHandler(this);
        final Runnable runnable = new CountdownRunnable(this);
        // A delay of 0 runs the runnable on the handler's next turn, after createView returns.
        handler.postDelayed(runnable, 0);
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 设置动态令牌
        setToken(SecurityHelper.getToken(activity));
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isAttached()) {
            // Updates the home-screen widget on pause, and only while attached, because it needs
            // the activity.
            TokenWidgetService.updateWidget(getActivity());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh_token: {
                // 记录用户行为数据
                f.a(activity, "refresh_token", "");
                // The message is shown before the refresh, so the user sees it together with the
                // new digits.
                showMessage(getString(R.string.sc_dynamic_token_refreshed));
                refreshToken();
            }
            break;
            case R.id.btn_copy_token: {
                // 记录用户行为数据
                f.a(activity, "copy_token", "");
                // Older API levels use android.text.ClipboardManager with plain text. Newer ones
                // use ClipData with a label.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager)
                            activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(getTokenText());
                    showMessage(getString(R.string.sc_dynamic_token_copy_success));
                } else {
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) activity.getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(
                            getString(R.string.sc_dynamic_token_title_label),
                            getTokenText()
                    );
                    // The success message appears only when setPrimaryClip returns normally. Any
                    // Throwable is logged, and no message is shown.
                    if (clipboard != null && clip != null) {
                        try {
                            clipboard.setPrimaryClip(clip);
                            showMessage(getString(R.string.sc_dynamic_token_copy_success));
                        } catch (Throwable e) {
                            AppLogger.error(e.getMessage(), e);
                        }
                    }
                }
                break;
            }
        }
    }
}
