// Stand-in for the cloud SDKs' crash handler (not served): tells its listeners of uncaught crashes whose stack
// names the given package, then hands the crash on to the handler that was there before. Nothing is uploaded.
package com.tencent.could.component.common.ai.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.could.component.common.ai.callback.CrashListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CloudCrashHandler instance = new CloudCrashHandler();
    private final List<CrashListener> listeners = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;
    private String packageFilter;

    public static CloudCrashHandler instance() {
        return instance;
    }

    public synchronized void init(Context context, String sdkName, boolean enabled, String packageFilter, boolean filterOn) {
        this.packageFilter = filterOn ? packageFilter : null;
        if (enabled && !installed) {
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void addCrashListener(CrashListener listener) {
        listeners.add(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        String trace = Log.getStackTraceString(e);
        if (packageFilter == null || trace.contains(packageFilter)) {
            for (CrashListener listener : listeners) {
                listener.onCrash(trace);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            e.printStackTrace();
        }
    }
}
