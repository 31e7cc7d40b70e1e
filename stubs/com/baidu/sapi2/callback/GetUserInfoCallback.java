/* Stand-in for the sign-in SDK's user-info callback; an unknown or expired bduss goes to
 * onBdussExpired. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public abstract class GetUserInfoCallback implements SapiCallback<GetUserInfoResult> {
    public abstract void onBdussExpired(GetUserInfoResult result);
}
