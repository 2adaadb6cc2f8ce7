// Stand-in for the QBar SDK's "no code found" layer (the SDK is not served): a dimmed layer with the message.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.scanlib.R;

public class NoResultView extends TextView {
    public NoResultView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setText(R.string.txy_qbar_not_found_code);
    }
}
