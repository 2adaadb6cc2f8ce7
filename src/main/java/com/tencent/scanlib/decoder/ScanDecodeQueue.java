/*
 * Singleton front end to the decode engine that holds the active scan session id and its callback,
 * and turns camera frames into pooled decode tasks stamped with that id. A caller starts a session
 * with a nonzero id and a callback, feeds frames through addDecodeTask2 while the id stays
 * nonzero, and ends it with stopSession using the same id. Init, destroy, submitPixels,
 * startSession and stopSession lock on the class object. The getters and addDecodeTask2 read the
 * volatile fields without that lock.
 */
package com.tencent.scanlib.decoder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.scanlib.b.DecodeTask;
import com.tencent.scanlib.result.DecodeResult;
import com.tencent.scanlib.d.Logger;
import com.tencent.scanlib.d.TaskPool;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

public class ScanDecodeQueue {

    public interface DecodeCallback {
        void onRequestShot(long session, long interval);

        void onDecodeResult(long session, DecodeResult result);

        void onReset();

        void onDecodeSuccess(long session, List<ScanResultWithDetect> results);
    }

    private DecodeCallback decodeCallback;
    /**
     * Zeroed by startSession and stopSession under the class lock, but increaseCount changes it
     * without the lock or volatile.
     */
    private int pendingCount;
    private volatile boolean running;
    /**
     * Zero means no active session; volatile so addDecodeTask2 sees start and stop changes without
     * taking the class lock.
     */
    private volatile long session;
    private static ScanDecodeQueue instance = new ScanDecodeQueue();

    private ScanDecodeQueue() {
    }

    public static ScanDecodeQueue getInstance() {
        return instance;
    }


    /**
     * Engine reset then init run together under the class lock, so they cannot interleave with
     * destroy, submitPixels or a session start or stop.
     */
    public void init(Context context) {
        synchronized (ScanDecodeQueue.class) {
            Logger.getInstance().info("ScanDecodeQueue", "ScanDecodeQueue create init! ");
            DecodeEngine.getInstance().reset();
            DecodeEngine.getInstance().init(context);
        }
    }


    public QBarDecoder getDecoder() {
        return DecodeEngine.getInstance().getDecoder();
    }

    public DecodeCallback getDecodeCallback() {
        return this.decodeCallback;
    }

    public long getSession() {
        return this.session;
    }


    public boolean isRunning() {
        return running;
    }

    public void destroy() {
        synchronized (ScanDecodeQueue.class) {
            DecodeEngine.getInstance().destroy();
        }
    }

    public void clearQueue() {
        DecodeEngine.getInstance().clearQueue();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void increaseCount() {
        this.pendingCount++;
    }

    /**
     * A null or zero-length array is ignored; anything else is handed to the engine's setReaders
     * under the class lock.
     */
    public void submitPixels(int[] pixels) {
        if (pixels != null && pixels.length > 0) {
            synchronized (ScanDecodeQueue.class) {
                DecodeEngine.getInstance().setReaders(pixels);
            }
        }
    }

    /**
     * Replaces any earlier session and callback without notifying the old callback.
     */
    public void startSession(long session, DecodeCallback decodeCallback) {
        synchronized (ScanDecodeQueue.class) {
            this.session = session;
            this.decodeCallback = decodeCallback;
            this.pendingCount = 0;
            Logger.getInstance().info("ScanDecodeQueue", "startSession() end, session = [" + session + "], decodeCallBack = [" + decodeCallback + "]");
        }
    }

    /**
     * Returns false when no session is active; otherwise the result is whatever the engine's
     * addTask returns for the stamped task.
     */
    public boolean addDecodeTask2(byte[] data, Point scanSize, int rotateDegree, Rect cropRect) {
        boolean added;

        // The session is read once here without the class lock; 0 means no session is active, and
        // the frame is rejected.
        long session = this.session;
        if (session != 0) {
            // Reuse a pooled task when one is available
            DecodeTask decodeTask = TaskPool.getInstance().obtain();
            if (decodeTask == null) {
                decodeTask = new DecodeTask();
            }
            decodeTask.reset();
            // Each task is stamped with the session id that was checked.
            decodeTask.set(session, data, scanSize, cropRect, rotateDegree);
            added = DecodeEngine.getInstance().addTask(decodeTask);
        } else {
            Logger.getInstance().error("ScanDecodeQueue", "addDecodeTask() curSession == 0 !!");
            added = false;
        }
        return added;
    }


    /**
     * Only a matching id ends the session: stopSession(5) while session 7 runs just logs and
     * leaves 7 and its callback in place.
     */
    public void stopSession(long session) {
        synchronized (ScanDecodeQueue.class) {
            if (this.session == session) {
                this.session = 0;
                this.decodeCallback = null;
                this.pendingCount = 0;
            } else {
                Logger.getInstance().info("ScanDecodeQueue", "stopSession() session" + session + "]");
            }
        }
    }
}
