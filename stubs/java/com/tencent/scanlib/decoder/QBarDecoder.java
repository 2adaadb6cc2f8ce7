// Stand-in for the QBar SDK's decoder (its native engine is not served): hands the image to ZXing core and returns
// the codes ZXing finds in it, each with the points where it was found. A frame without a code gives none. Decoding
// is the licensed part: until the licence check has answered success, the decoder is not initialized and finds nothing.
package com.tencent.scanlib.decoder;

import android.graphics.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.tencent.scanlib.c.AuthManager;
import com.tencent.scanlib.d.Logger;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QBarDecoder {
    private static final String CHARSET = "UTF-8";
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
    private final String tag;
    private boolean initialized;

    public QBarDecoder(String tag) {
        this.tag = tag;
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, CHARSET);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** ZXing needs no model files; the licence decides. */
    public void init(int mode, String modelPath) {
        initialized = AuthManager.getInstance().isAuthorized();
    }

    /** ZXing tries every format it knows, so the reader list changes nothing. */
    public void setReaders(int[] readers) {
    }

    public List<ScanResultWithDetect> decodeWithDetect(int[] pixels, Point size) {
        return decode(new RGBLuminanceSource(size.x, size.y, pixels));
    }

    public List<ScanResult> decode(int[] pixels, Point size) {
        List<ScanResult> list = new ArrayList<>();
        for (ScanResultWithDetect result : decodeWithDetect(pixels, size)) {
            list.add(result.getScanResult());
        }
        return list;
    }

    synchronized List<ScanResultWithDetect> decode(LuminanceSource source) {
        List<ScanResultWithDetect> list = new ArrayList<>();
        if (!initialized) {
            return list;
        }
        try {
            for (Result result : reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                List<Point> points = new ArrayList<>();
                for (ResultPoint point : result.getResultPoints()) {
                    points.add(new Point((int) point.getX(), (int) point.getY()));
                }
                list.add(new ScanResultWithDetect(new ScanResult(result.getText(), result.getBarcodeFormat().name(), CHARSET), points));
            }
        } catch (NotFoundException e) {
            // no code in the image
        }
        Logger.getInstance().info(tag, "codes found: " + list.size());
        return list;
    }
}
