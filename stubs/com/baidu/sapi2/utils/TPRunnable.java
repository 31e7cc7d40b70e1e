/* Stand-in for the sign-in SDK's thread-pool task: wraps a Runnable. */
package com.baidu.sapi2.utils;

public class TPRunnable implements Runnable {

    private final Runnable runnable;

    public TPRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
