/*
 * Answers one JavaScript prompt on the main thread. It parses the prompt message into a bridge
 * command, looks up the activity's handler for the command's action name, and confirms the prompt
 * with that handler's output.
 */
package com.baidu.passport.securitycenter.activity;

import android.text.TextUtils;
import android.webkit.JsPromptResult;

class JsPromptTask implements Runnable {

    JsPromptTask(WebChromeCallback owner, String message, String[] results, JsPromptResult promptResult) {
        this.owner = owner;
        this.message = message;
        this.results = results;
        this.promptResult = promptResult;
    }

    final WebChromeCallback owner;

    final String message;

    final String[] results;

    final JsPromptResult promptResult;

    @Override
    public void run() {
        BaseWebviewActivity.BridgeCommand cmd = BaseWebviewActivity.BridgeCommand.parse(message);
        if (cmd != null) {
            String action = cmd.getActionName();
            if (!TextUtils.isEmpty(action) && owner.activity.actionHandlers.get(action) != null) {
                results[0] = owner.activity.actionHandlers.get(action).handle(cmd);
            }
            // Confirms even when no handler matched, passing the slot's existing value (the caller
            // seeds it with ""). A message that fails to parse cancels the prompt instead.
            promptResult.confirm(results[0]);
        } else {
            promptResult.cancel();
        }
    }
}
