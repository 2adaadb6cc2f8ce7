// Stand-in for the QBar SDK's DecodeResult (the SDK is not served): what the decoder tells the scan view about
// one frame; status 0 means the frame held no code.
package com.tencent.scanlib.result;

public class DecodeResult {
    private final Object status;
    private final Object value;

    public DecodeResult(Object status, Object value) {
        this.status = status;
        this.value = value;
    }

    public Object getStatus() {
        return status;
    }

    public Object getValue() {
        return value;
    }
}
