// Stand-in for the QBar SDK's DecodeTask (the SDK is not served): one camera frame (NV21) waiting to be decoded,
// stamped with the session it was taken for.
package com.tencent.scanlib.b;

import android.graphics.Point;
import android.graphics.Rect;

public class DecodeTask {
    public long session;
    public byte[] data;
    public Point size;
    public Rect cropRect;
    public int rotation;

    public void set(long session, byte[] data, Point size, Rect cropRect, int rotation) {
        this.session = session;
        this.data = data;
        this.size = size;
        this.cropRect = cropRect;
        this.rotation = rotation;
    }

    public void reset() {
        set(0, null, null, null, 0);
    }
}
