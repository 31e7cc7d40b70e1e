/* Stand-in for the sign-in SDK's web screen with a title bar. init() finds the SapiWebView in the
 * content layout (and, with useTitle, shows page titles in the title bar); the title bar's left
 * button calls onLeftBtnClick() and the back key calls handleBack() (by default: finish). */
package com.baidu.passport.sapi.activity;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.activity.BaseActivity;

public class BaseWebviewTitleActivity extends BaseActivity {

    /** Whether page titles replace the title bar's text. */
    protected boolean useTitle = true;

    protected void init() {
        sapiWebView = findWebView(getWindow().getDecorView());
        if (useTitle && sapiWebView != null) {
            sapiWebView.setWebViewTitleCallback(new SapiWebView.WebViewTitleCallback() {
                @Override
                public void onTitleChange(String title) {
                    if (titleBar != null) {
                        titleBar.setTitle(title);
                    }
                }
            });
        }
    }

    @Override
    protected void onBackPress() {
        onLeftBtnClick();
    }

    /** The title bar's left button. */
    protected void onLeftBtnClick() {
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** The back key. */
    protected void handleBack() {
        finish();
    }

    private static SapiWebView findWebView(View view) {
        if (view instanceof SapiWebView) {
            return (SapiWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SapiWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
