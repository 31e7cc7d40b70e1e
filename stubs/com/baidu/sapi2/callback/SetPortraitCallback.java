/* Stand-in for the sign-in SDK's portrait-upload callback; an unknown or expired bduss goes to
 * onBdussExpired. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SetPortraitResult;

public abstract class SetPortraitCallback implements SapiCallback<SetPortraitResult> {
    public abstract void onBdussExpired(SetPortraitResult result);
}
