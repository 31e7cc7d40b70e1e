/*
 * Stand-in for the push SDK's constants (com.baidu.android.pushservice.PushConstants).
 */
package com.baidu.android.pushservice;

public final class PushConstants {
    /** Broadcast to the app's PushMessageReceiver for bind/unbind results. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Broadcast to the app's PushMessageReceiver for a pass-through message. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR = "error_msg";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message_string";
    static final String EXTRA_CUSTOM = "custom_content";
    static final String METHOD_BIND = "method_bind";
    static final String METHOD_UNBIND = "method_unbind";

    private PushConstants() {
    }
}
