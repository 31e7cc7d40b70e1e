/*
 * Runs when a ClientInfoUtils step finishes for a ToolsFragment item. It dismisses the fragment's
 * loading dialog, then starts the item's activity, adding title, URL and source extras when that
 * activity is BaseWebviewActivity. Items without an activity class only dismiss the dialog.
 */
package com.baidu.passport.securitycenter.activity.fragment;

import android.os.Bundle;

import com.baidu.passport.securitycenter.activity.BaseWebviewActivity;
import com.baidu.passport.securitycenter.lock.ClientInfoUtils;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.model.NavigationRequest;

class WebviewFinishListener implements ClientInfoUtils.FinishListener {

    final ToolsFragment fragment;
    final NavigationRequest item;

    WebviewFinishListener(ToolsFragment fragment,
                          NavigationRequest item) {
        this.fragment = fragment;
        this.item = item;
    }


    @Override
    public void onFinish() {
        UiUtils.dismissDialog(fragment.activity, fragment.loadingDialog);

        if (item.getActivityClass() != null) {
            Bundle extras = item.getExtras();
            // A new Bundle is made only when the item has none; the web view keys are then written
            // into whichever bundle is used.
            if (extras == null) {
                extras = new Bundle();
            }
            if (item.getActivityClass() == BaseWebviewActivity.class) {
                extras.putString("extra_title", item.getTarget());
                extras.putString("extra_url", item.getAction());
                extras.putString("extra_business_source", "load_with_pass_sdk");
            }
            UiUtils.startActivity(fragment.activity, item.getActivityClass(), extras);
        }
    }
}
