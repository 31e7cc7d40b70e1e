/*
 * A toast that shows an inflated custom view with an optional icon and message, centred on screen
 * for the long duration. The setters return the toast so calls can be chained before show.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;

public class CustomToast extends Toast {

    private ImageView iconView;
    private TextView messageView;
    private View view;

    public CustomToast(Activity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(Activity activity) {

        // Inflated with no parent because the toast, not an activity layout, hosts this view.
        view = activity.getLayoutInflater().inflate(R.layout.sc_view_toast, null);
        iconView = (ImageView) view.findViewById(R.id.state_iv);
        messageView = (TextView) view.findViewById(R.id.state_msg);
    }

    public CustomToast setIcon(int resId) {
        // The value -1 means no icon and hides the image view instead of setting a resource.
        if (resId == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(resId);
        }
        return this;
    }

    @Override
    public void show() {
        // View, centred gravity and long duration are applied on every show, so they override
        // anything set on the toast before.
        super.setView(view);
        super.setGravity(Gravity.CENTER, 0, 0);
        super.setDuration(Toast.LENGTH_LONG);
        super.show();
    }

    public CustomToast setMessage(int textResId) {
        if (textResId == -1) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(textResId);
        }
        return this;
    }
}
