/*
 * Wraps a dialog layout that holds one message with an optional icon above it, a confirm button
 * and a close button. The setters only fill views, and the listeners go straight onto the buttons,
 * so the dialog stays open unless a listener dismisses it.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;

public class CloseableAlertDialog extends Dialog {
    private TextView msgText;
    private View confirmButton;
    private View closeButton;
    private TextView confirmText;

    public CloseableAlertDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.layout_closeable_alert_dialog);

        msgText = (TextView) findViewById(R.id.msg_text);
        closeButton = findViewById(R.id.btn_close);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmText = (TextView) findViewById(R.id.btn_confirm_text);

    }

    public void setMsgIcon(int resId) {
        // Places the icon above the message text; a resId of 0 removes it.
        msgText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setMsgText(int resId) {
        msgText.setText(resId);
    }

    public void setConfirmText(int resId) {
        // Sets the label view inside the confirm button, while taps are bound to the button view
        // itself.
        confirmText.setText(resId);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
