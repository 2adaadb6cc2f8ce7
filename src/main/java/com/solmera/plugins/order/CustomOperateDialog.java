/*
 * Bubble popup whose three buttons report to one listener, passing the clicked view and its label
 * so the handler can tell them apart.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.miterex.zjc.utdts.R;
import com.xujiaji.happybubble.BubbleDialog;

/**
 * 预约的操作气泡: 编辑(button13)、删除(button14)、查看(button15)
 */
public class CustomOperateDialog extends BubbleDialog implements View.OnClickListener {
    private OnClickCustomButtonListener mListener;

    public interface OnClickCustomButtonListener {
        void onClick(View view, String content);
    }

    public CustomOperateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom_operate);
        // The layout must contain all three ids; a missing one makes findViewById return null and
        // this setup throw.
        findViewById(R.id.button13).setOnClickListener(this);
        findViewById(R.id.button14).setOnClickListener(this);
        findViewById(R.id.button15).setOnClickListener(this);
    }

    public void setClickListener(OnClickCustomButtonListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Every clicked view is cast to Button, so only Button views may be wired to this
            // handler.
            mListener.onClick(v, ((Button) v).getText().toString());
        }
    }
}
