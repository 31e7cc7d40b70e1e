/*
 * A callback that TaskManager stores under an action number and calls when that number is
 * dispatched.
 */
package com.baidu.passport.securitycenter.lock;

/** An action registered with TaskManager under a number (e.g. the Weibo share). */
public interface ShareCallback {
    /**
     * TaskManager passes itself as the source and no extra arguments.
     */
    void onAction(Object source, int action, Object... args);
}
