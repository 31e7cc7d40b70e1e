/*
 * Keeps one callback per action number so that one screen can run an action another screen
 * registered.
 */
package com.baidu.passport.securitycenter.lock;

import android.util.SparseArray;

/**
 * Actions one screen registers and another starts by number, such as the share dialog starting
 * the Weibo share that MainActivity registered.
 */
public class TaskManager {

    /**
     * Keyed by action number; a SparseArray avoids boxing the int keys.
     */
    private final SparseArray<ShareCallback> callbacks = new SparseArray<ShareCallback>();

    public void registerCallback(int action, ShareCallback callback) {
        // Registering a number again replaces the earlier callback.
        callbacks.put(action, callback);
    }

    /** Runs the callback registered for the action; nothing when none is. */
    public void dispatchAction(int action) {
        ShareCallback callback = callbacks.get(action);
        if (callback != null) {
            // The manager is passed as the source and no arguments are added.
            callback.onAction(this, action);
        }
    }
}
