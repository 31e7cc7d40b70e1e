/*
 * Builds toasts in two ways. makeText puts white, centered text in a LinearLayout with the
 * sapi_sig_toast_bg background, centers the toast on screen and returns it unshown, so the caller
 * must call show().
 */
package com.baidu.sapi2.biometrics.signature.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.biometrics.signature.R;

public class ToastUtil {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        layout.setBackgroundResource(R.drawable.sapi_sig_toast_bg);
        layout.addView(textView);
        toast.setView(layout);
        return toast;
    }

    public static Toast makeTextWithCenterAndTime(Context context, CharSequence text, int duration) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // new Handler() binds to the calling thread's looper, so this method needs a thread that
        // has one. The already shown toast is cancelled duration ms after this post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        return toast;
    }
}
