// Stand-in for the QBar SDK's hint line under the status bar (the SDK is not served).
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ScanHintView extends TextView {
    public ScanHintView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC000000);
        setPadding(0, 24, 0, 24);
    }

    public void setShowText(String text) {
        setText(text);
    }
}
