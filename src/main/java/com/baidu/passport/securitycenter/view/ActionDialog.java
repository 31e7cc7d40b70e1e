/*
 * Builds a confirmation dialog from a fixed layout with a content line, a prompt line and up to
 * two buttons, each set through chained setters that return the dialog. The constructor inflates
 * the views and turns off both back-key and outside-touch cancelling until setDismissable(true) is
 * called. Both button setters go through bindButton, which wraps the caller's listener so the
 * dialog closes first. show() then checks which buttons ended up visible to choose the button
 * background or reveal the splitter.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.sapi2.utils.Log;

public class ActionDialog extends Dialog {
    private TextView contentText;
    private TextView promptText;
    private TextView negativeButton;
    private TextView positiveButton;
    private View buttonSplitter;

    public ActionDialog(Context context) {
        this(context, R.style.SCDialog);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.sc_view_action_dialog);

        contentText = (TextView) findViewById(R.id.content);
        promptText = (TextView) findViewById(R.id.prompt);
        buttonSplitter = findViewById(R.id.btn_splitter);
        negativeButton = (TextView) findViewById(R.id.negative_btn);
        positiveButton = (TextView) findViewById(R.id.positive_btn);

        // Runs last in setup so cancelling is off before any caller setter runs; callers opt back
        // in with setDismissable(true).
        setDismissable(false);
    }

    public ActionDialog setContent(String content) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(content);
        return this;
    }

    public ActionDialog setContentRes(int contentRes) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(contentRes);
        return this;
    }

    public ActionDialog setPrompt(CharSequence prompt) {
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(prompt);
        return this;
    }

    /**
     * Takes a string resource rather than text; gravity is a Gravity constant applied to the
     * prompt view.
     */
    public ActionDialog setPromptWithGravity(int promptRes, int gravity) {
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(promptRes);
        promptText.setGravity(gravity);
        return this;
    }

    public ActionDialog setPromptRes(int promptRes) {
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(promptRes);
        return this;
    }

    public ActionDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public ActionDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    public ActionDialog setNegativeButton() {
        // The cast picks the listener overload, giving a negative button with the default label
        // that only closes the dialog.
        setNegativeButton((View.OnClickListener) null);
        return this;
    }

    public ActionDialog setNegativeButton(View.OnClickListener listener) {
        setNegativeButton("取消", listener);
        return this;
    }

    public ActionDialog setPositiveButton(View.OnClickListener listener) {
        setPositiveButton("确定", listener);
        return this;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        // A null or empty label keeps whatever text the button already has.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }

        // The wrapper dismisses the dialog before calling listener, so even a null listener yields
        // a button that closes it.
        button.setOnClickListener(new DismissOnClickListener(this, listener));
        button.setVisibility(View.VISIBLE);
    }

    public ActionDialog setDismissable(boolean dismissable) {
        // Back-key cancel and outside-touch cancel are switched together; true enables both.
        setCancelable(dismissable);
        setCanceledOnTouchOutside(dismissable);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void show() {
        try {
            int btnCount = 0;

            if (positiveButton.getVisibility() == View.VISIBLE) {
                ++btnCount;
            }

            if (negativeButton.getVisibility() == View.VISIBLE) {
                ++btnCount;
            }

            // One visible button gives the positive view the single-button background, two visible
            // buttons show the splitter between them, and zero changes nothing.
            if (btnCount == 1) {
                positiveButton.setBackgroundResource(R.drawable.sc_confirm_dialog_single_btn_bg_selector);
            } else if (btnCount == 2) {
                buttonSplitter.setVisibility(View.VISIBLE);
            }

            super.show();
        } catch (Throwable t) {
            Log.e(t);
        }
    }
}
