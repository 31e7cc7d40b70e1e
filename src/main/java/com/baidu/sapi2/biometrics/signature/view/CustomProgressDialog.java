/*
 * Loading dialog that shows a message beside a progress wheel using its own layout, and keeps
 * setMessage working before and after that layout exists.
 */
package com.baidu.sapi2.biometrics.signature.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.sapi2.biometrics.signature.R;

/**
 * 加载中提示框: a progress wheel with a message, drawn from the load_dialog layout.
 */
public class CustomProgressDialog extends ProgressDialog {

    private TextView messageView;

    /**
     * Holds the message until onCreate builds messageView, so a message set before the dialog is
     * shown still appears.
     */
    private CharSequence message;

    public CustomProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout replaces ProgressDialog's own, so its onCreate is not run.
        setContentView(R.layout.load_dialog);
        messageView = (TextView) findViewById(R.id.tv_load_dialog);
        messageView.setText(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate only the field is set; onCreate applies it later.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
