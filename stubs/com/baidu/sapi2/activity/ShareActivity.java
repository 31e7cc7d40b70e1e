/* Stand-in for the sign-in SDK's login-sharing screen, which other apps open to share a login. The
 * stand-in shares no login between apps, so it closes at once with RESULT_CANCELED. */
package com.baidu.sapi2.activity;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
