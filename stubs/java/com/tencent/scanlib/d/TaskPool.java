// Stand-in for the QBar SDK's TaskPool (the SDK is not served): keeps a few decoded tasks for reuse.
package com.tencent.scanlib.d;

import com.tencent.scanlib.b.DecodeTask;

import java.util.ArrayDeque;

public class TaskPool {
    private static final TaskPool instance = new TaskPool();
    private final ArrayDeque<DecodeTask> free = new ArrayDeque<>();

    public static TaskPool getInstance() {
        return instance;
    }

    /** A task to reuse, or null when none is free. */
    public synchronized DecodeTask obtain() {
        return free.poll();
    }

    public synchronized void recycle(DecodeTask task) {
        task.reset();
        if (free.size() < 3) {
            free.push(task);
        }
    }
}
