/*
 * Opens a push message's link in WebBrowserActivity when its guide button is clicked. The adapter
 * attaches it only after the domain check in bindAction. The message's full target string, not the
 * url decoded from it, goes out as EXTRA_URL.
 */
package com.baidu.passport.securitycenter.adapter;

import android.os.Bundle;
import android.view.View;

import com.baidu.passport.securitycenter.activity.WebBrowserActivity;
import com.baidu.passport.securitycenter.biz.dataobject.PushMessage;
import com.baidu.passport.securitycenter.lock.UiUtils;

class OpenLinkListener implements View.OnClickListener {

        final PushMessageAdapter adapter;
	final PushMessage message;

        OpenLinkListener(PushMessageAdapter adapter, PushMessage message) {
            this.adapter = adapter;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
	    Bundle bundle = new Bundle();
	    bundle.putString("EXTRA_URL", message.getTarget());
	    bundle.putInt("EXTRA_CATAGORY", 1);
	    UiUtils.startActivity(adapter.activity, WebBrowserActivity.class, bundle);
        }

    }
