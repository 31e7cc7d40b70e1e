/* Stand-in for the sign-in SDK's request callback: start, then success or failure, then finish. */
package com.baidu.sapi2.callback;

public interface SapiCallback<T> {
    void onStart();

    void onFinish();

    void onSuccess(T result);

    void onFailure(T result);
}
