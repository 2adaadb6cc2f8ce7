// Stand-in for the cloud SDKs' thread pool (not served): runs work off the calling thread.
package com.tencent.could.component.common.ai.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ThreadPoolUtil instance = new ThreadPoolUtil();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    public void addWork(Runnable work) {
        pool.execute(work);
    }
}
