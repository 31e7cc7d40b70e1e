/* Stand-in for the sign-in SDK's login listener. */
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.result.WebAuthResult;

public abstract class WebAuthListener {

    /** The new session account, before it is reported. */
    public abstract void beforeSuccess(SapiAccount account);

    public abstract void onSuccess(WebAuthResult result);

    public abstract void onFailure(WebAuthResult result);
}
