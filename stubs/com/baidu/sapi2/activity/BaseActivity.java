/* Stand-in for the sign-in SDK's base web activity: a title-bar activity holding its SapiWebView. */
package com.baidu.sapi2.activity;

import com.baidu.passport.sapi.activity.TitleActivity;
import com.baidu.sapi2.SapiWebView;

public class BaseActivity extends TitleActivity {
    public SapiWebView sapiWebView;
}
