/*
 * Click listener for sensitive-operation push messages; opens OperationRecordActivity from the
 * adapter's activity, passing no extras.
 */
package com.baidu.passport.securitycenter.adapter;

import android.view.View;

import com.baidu.passport.sapi.activity.OperationRecordActivity;
import com.baidu.passport.securitycenter.lock.UiUtils;

class OperationRecordListener implements View.OnClickListener {

    final PushMessageAdapter adapter;

    OperationRecordListener(PushMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        UiUtils.startActivity(adapter.activity, OperationRecordActivity.class);
    }
}
