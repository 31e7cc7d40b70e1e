/*
 * Bridge action handler that toggles a callback name in the activity's pendingCallbacks: a name
 * already present is removed, an absent one is added. The name is the first key of the JSON
 * params; values are ignored. It always returns null, and parse errors are only logged.
 */
package com.baidu.passport.securitycenter.activity;

import android.text.TextUtils;

import com.baidu.sapi2.utils.Log;

import java.util.Iterator;

import org.json.JSONObject;

class ToggleProtectAction extends BaseWebviewActivity.ActionHandler {

    final BaseWebviewActivity activity;

    ToggleProtectAction(BaseWebviewActivity activity) {
        // ActionHandler is an inner class of BaseWebviewActivity, so its constructor needs this
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public String handle(BaseWebviewActivity.BridgeCommand bridgeCommand) {
        try {
            String paramStr = bridgeCommand.getActionParams();
            JSONObject jsonObject = new JSONObject(paramStr);
            Iterator<String> it = jsonObject.keys();
            String callback = "";
            // Only the first key the iterator gives is used; an empty object leaves the name
            // empty.
            while (it.hasNext()) {
                callback = it.next();
                break;
            }

            if (TextUtils.isEmpty(callback)) {
                return null;
            }
            Log.e(BaseWebviewActivity.TAG, "sc_action_login_protect" + paramStr);
            // Example: params {"cb1":1} sent twice adds cb1, then removes it.
            if (activity.pendingCallbacks.contains(callback)) {
                activity.pendingCallbacks.remove(callback);
            } else {
                activity.pendingCallbacks.add(callback);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return null;
    }

}
