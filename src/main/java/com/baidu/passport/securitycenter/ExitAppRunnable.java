/*
 * Ends the running process with exit status 0 when run, stopping every activity and service in it.
 */
package com.baidu.passport.securitycenter;

/**
 * 退出应用线程
 */
class ExitAppRunnable implements Runnable {
    final SCBaseActivity activity;

    ExitAppRunnable(SCBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
