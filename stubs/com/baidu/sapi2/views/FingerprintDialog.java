/* Stand-in for the sign-in SDK's fingerprint dialog: a prompt to touch the sensor and a cancel
 * button. */
package com.baidu.sapi2.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FingerprintDialog extends Dialog {

    private final TextView prompt;
    private Runnable onCancel;

    public FingerprintDialog(Activity activity) {
        super(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        prompt = new TextView(activity);
        prompt.setText("请验证已有指纹");
        prompt.setTextColor(Color.BLACK);
        prompt.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(prompt);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /** Run when the user cancels (cancel button or back). */
    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void showRetry() {
        prompt.setText("指纹不匹配，请再试一次");
    }

    @Override
    public void cancel() {
        super.cancel();
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
