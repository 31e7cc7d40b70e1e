/*
 * A themed confirmation dialog built from one inflated layout, with an optional icon, a title,
 * body text and one or two text buttons. Callers make the dialog, then call the setters to fill it
 * before showing it. Each button's click listener is supplied by the caller, so closing the dialog
 * on a click is up to that listener.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;

public class ConfirmDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Looks up every child view once, so the setters below assume the layout holds all five ids; a
     * missing id would leave its field null.
     */
    private void initViews() {
        setContentView(R.layout.sc_app_fingerprint_lcok_confirm_dialog);
        iconView = (ImageView) findViewById(R.id.fingerprint_dialog_title_icon);
        titleView = (TextView) findViewById(R.id.sc_fingerprint_dialog_confirm_title_text);
        contentView = (TextView) findViewById(R.id.fingerprint_sc_dialog_confirm_content);
        positiveButton = (TextView) findViewById(R.id.sc_fingerprint_dialog_confirm_positive_button);
        negativeButton = (TextView) findViewById(R.id.sc_fingerprintdialog_confirm_negative_button);
    }

    /**
     * Fake bold is set or cleared on the title's own paint each time, so a later call with false
     * undoes an earlier bold title.
     */
    public void setTitleText(CharSequence text, boolean bold) {
        TextPaint tp = titleView.getPaint();
        if (bold) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
        titleView.setText(text);
    }

    /**
     * Shows the icon again in case hideIcon hid it earlier.
     */
    public void setIconResource(int resourceId) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resourceId);
    }

    public void hideIcon() {
        iconView.setVisibility(View.GONE);
    }

    public void setBoldTitle(CharSequence text) {
        setTitleText(text, true);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Besides hiding the body text, this also clears the title's bold style.
     */
    public void hideContent() {
        titleView.getPaint().setFakeBoldText(false);
        contentView.setVisibility(View.GONE);
    }

    /**
     * The count is clamped to 1 or 2, so 0 or a negative value acts as 1 and 5 acts as 2; only the
     * value 1 changes any view.
     */
    public void setButtonCount(int buttonCount) {
        if (buttonCount > 2) {
            buttonCount = 2;
        } else if (buttonCount < 1) {
            buttonCount = 1;
        }

        if (buttonCount == 1) {
            // 取消按钮
            negativeButton.setVisibility(View.GONE);
            // 分割线
            findViewById(R.id.sc_fingerprint_dialog_confirm_btn_splitter).setVisibility(View.GONE);
            // 确定按钮
            positiveButton.setBackgroundResource(R.drawable.sc_confirm_dialog_single_btn_bg_selector);
        }

    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }
}
