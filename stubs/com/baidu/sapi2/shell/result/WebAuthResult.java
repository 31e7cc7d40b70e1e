/* Stand-in for the sign-in SDK's login result: the code and message, and the login screen, which
 * the caller may finish itself. */
package com.baidu.sapi2.shell.result;

import android.app.Activity;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
    public Activity activity;
}
