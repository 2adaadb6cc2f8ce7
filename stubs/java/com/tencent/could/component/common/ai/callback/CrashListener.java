// Stand-in for the cloud SDKs' crash listener (not served): told of a crash with its stack trace.
package com.tencent.could.component.common.ai.callback;

public interface CrashListener {
    void onCrash(String message);
}
