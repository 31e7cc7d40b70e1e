/*
 * Hosts a SapiWebView that loads an auth widget for the token in the launching intent, and returns
 * the outcome as an activity result. On success, the widget's authSid and the incoming signid go
 * back with RESULT_OK. Leaving from the start of the web history returns RESULT_CANCELED; this can
 * happen through hardware back, the title back arrow or the page's own back callback. The signid
 * is only carried through and is not used here.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.R;

public class SapiAuthWidgetActivity extends Activity {

    /**
     * Intent extra keys shared with the caller: the token comes in, the authSid goes out, and the
     * signid travels both ways.
     */
    public static final String SIGNATURE_AUTHTOKEN = "SIGNATURE_AUTHTOKEN";
    public static final String SIGNATURE_AUTHSID = "SIGNATURE_AUTHSID";
    public static final String SIGNATURE_SIGNID = "SIGNATURE_SIGNID";
    private SapiWebView webView;
    private ImageView mBackView;
    private TextView mTitleView;
    /**
     * Echoed unchanged into the success result; it is -1 when the launcher left it out.
     */
    private int signid;

    @Override
    public void onBackPressed() {
        // Back steps through the widget's page history first, and only at its start closes the
        // screen as cancelled. webView stays null when onCreate returned early on a missing token,
        // so back then cancels at once.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signature_authwidget);
        String authToken = getIntent().getStringExtra(SIGNATURE_AUTHTOKEN);
        signid = getIntent().getIntExtra(SIGNATURE_SIGNID, -1);
        // With a null or empty token nothing is wired or loaded: the error is logged and the bare
        // layout stays up until back cancels it.
        if (TextUtils.isEmpty(authToken)) {
            L.e(new IllegalArgumentException());
            return;
        }
        mBackView = findViewById(R.id.sapi_sigature_authwidget_back);
        mTitleView = findViewById(R.id.sapi_sigature_authwidget_title);
        webView = findViewById(R.id.sapi_sigature_authwidget_webview);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleView.setText(getString(R.string.sapi_sig_authwidget_title));
        webView.setAuthWidgetCallback(new SapiWebView.AuthWidgetCallback() {
            @Override
            public void onSuccess(String authSid) {
                Intent intent = new Intent();
                intent.putExtra(SIGNATURE_AUTHSID, authSid);
                intent.putExtra(SIGNATURE_SIGNID, signid);
                // setResult comes before finish, so the caller's onActivityResult sees RESULT_OK
                // with both extras.
                setResult(RESULT_OK, intent);
                SapiAuthWidgetActivity.this.finish();
            }
        });
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        webView.loadAuthWidget(authToken);
    }
}
