// Stand-in for the QBar SDK's decode engine (the SDK is not served): decodes the queued camera frames one by one
// on its own thread and tells the current session's callback what each frame held, then asks for the next frame.
package com.tencent.scanlib.decoder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.tencent.scanlib.b.DecodeTask;
import com.tencent.scanlib.d.ModelLocator;
import com.tencent.scanlib.d.TaskPool;
import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.result.DecodeResult;

import java.util.List;

public class DecodeEngine {
    private static final DecodeEngine instance = new DecodeEngine();
    private QBarDecoder decoder;
    private HandlerThread thread;
    private Handler handler;

    public static DecodeEngine getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (decoder == null) {
            decoder = new QBarDecoder("DecodeEngine");
            decoder.init(1, ModelLocator.getModelPath(context));
            decoder.setReaders(QBarCodeKit.readers);
        }
        if (thread == null) {
            thread = new HandlerThread("QBarDecode");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public QBarDecoder getDecoder() {
        return decoder;
    }

    public synchronized void setReaders(int[] readers) {
        if (decoder != null) {
            decoder.setReaders(readers);
        }
    }

    public synchronized boolean addTask(final DecodeTask task) {
        return handler != null && handler.post(new Runnable() {
            @Override
            public void run() {
                decode(task);
            }
        });
    }

    public synchronized void clearQueue() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized void release() {
        clearQueue();
        if (thread != null) {
            thread.quitSafely();
        }
        thread = null;
        handler = null;
    }

    public void reset() {
        release();
    }

    public void destroy() {
        release();
    }

    private void decode(DecodeTask task) {
        long session = task.session;
        Point size = task.size;
        Rect crop = task.cropRect != null ? task.cropRect : new Rect(0, 0, size.x, size.y);
        List<ScanResultWithDetect> results = decoder.decode(new PlanarYUVLuminanceSource(task.data, size.x, size.y,
                crop.left, crop.top, crop.width(), crop.height(), false));
        TaskPool.getInstance().recycle(task);
        for (ScanResultWithDetect result : results) {
            for (Point point : result.points) {
                point.offset(crop.left, crop.top);
            }
        }
        ScanDecodeQueue queue = ScanDecodeQueue.getInstance();
        ScanDecodeQueue.DecodeCallback callback = queue.getDecodeCallback();
        if (callback == null || session != queue.getSession()) {
            return;
        }
        if (results.isEmpty()) {
            callback.onDecodeResult(session, new DecodeResult(0, null));
        } else {
            callback.onDecodeSuccess(session, results);
        }
        callback.onRequestShot(session, 0);
    }
}
