/*
 * A prompt dialog with a title, body text and up to two buttons, configured by chained setters
 * before show(). Each bound button gets a wrapper that dismisses the dialog before running the
 * caller's listener, and binding makes the button visible. show() counts visible buttons to pick
 * the button layout, and both show() and dismiss() catch and print any Throwable instead of
 * letting it propagate.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;

public class UpgradePromptDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView negativeButton;
    private TextView positiveButton;
    private View btnSplitter;

    public UpgradePromptDialog(Context context) {
        this(context, R.style.UpgradeDialog);
    }

    private void initViews(Context context) {
        setContentView(R.layout.upgrade_dialog_prompt);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        negativeButton = (TextView) findViewById(R.id.negative_btn);
        positiveButton = (TextView) findViewById(R.id.positive_btn);
        btnSplitter = findViewById(R.id.btn_splitter);
        // Starts non-dismissible: back and outside touches do nothing until setDismissible(true).
        setDismissible(false);
    }

    public UpgradePromptDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    public UpgradePromptDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public UpgradePromptDialog setContentText(String content) {
        contentView.setText(content);
        return this;
    }

    public UpgradePromptDialog setCancelButton(View.OnClickListener listener) {
        // Puts a fixed cancel label on the negative button.
        setNegativeButton("取消", listener);
        return this;
    }

    public UpgradePromptDialog setNegativeButton(String label, View.OnClickListener listener) {
        bindButton(negativeButton, label, listener);
        return this;
    }

    public UpgradePromptDialog setPositiveButton(String label, View.OnClickListener listener) {
        bindButton(positiveButton, label, listener);
        return this;
    }

    private void bindButton(TextView button, String label, View.OnClickListener listener) {
        // An empty or null label keeps the text from the layout.
        if (!TextUtils.isEmpty(label)) {
            button.setText(label);
        }
        // The wrapper accepts a null listener, in which case the button only closes the dialog.
        button.setOnClickListener(new DialogDismissClickListener(this, listener));
        button.setVisibility(View.VISIBLE);
    }

    public UpgradePromptDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Example: with only the positive button bound, the count is 1 and that button gets the
        // single-button background; with both bound it is 2 and the splitter between them is
        // shown.
        int visibleButtonCount = (positiveButton.getVisibility() == View.VISIBLE ? 1 : 0)
                + (negativeButton.getVisibility() == View.VISIBLE ? 1 : 0);
        if (visibleButtonCount == 1) {
            positiveButton.setBackgroundResource(R.drawable.upgrade_dialog_single_btn_bg_selector);
        } else if (visibleButtonCount == 2) {
            btnSplitter.setVisibility(View.VISIBLE);
        }
        try {
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
