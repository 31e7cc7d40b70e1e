/* Stand-in for the sign-in SDK's thread pool: runs tasks on a small pool of background threads. */
package com.baidu.sapi2.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolService {

    private static final ThreadPoolService INSTANCE = new ThreadPoolService();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sapi-pool");
        t.setDaemon(true);
        return t;
    });

    private ThreadPoolService() {
    }

    public static ThreadPoolService getInstance() {
        return INSTANCE;
    }

    public void run(TPRunnable runnable) {
        executor.execute(runnable);
    }
}
