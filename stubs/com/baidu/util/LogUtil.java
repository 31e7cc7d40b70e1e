/*
 * Stand-in for the client update SDK's log switch (com.baidu.util.LogUtil).
 */
package com.baidu.util;

import android.content.Context;

public class LogUtil {

    private static LogUtil instance;
    private boolean sysoLog;

    public static synchronized LogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    public void setSysoLog(boolean sysoLog) {
        this.sysoLog = sysoLog;
    }
}
