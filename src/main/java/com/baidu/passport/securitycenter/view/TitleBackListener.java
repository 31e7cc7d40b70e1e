/*
 * Click handler that closes the screen by finishing the activity passed in, whatever view was
 * clicked.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Activity;
import android.view.View;

class TitleBackListener implements View.OnClickListener {

    final TitleView titleView;
    final Activity activity;

    TitleBackListener(TitleView titleView, Activity activity) {
        this.titleView = titleView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
