// Replacement for happy-bubble's BubbleDialog (not served): a dialog without a title, shown as a bubble
// placed against the view that was tapped (above it for Position.TOP).
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    /**
     * Only TOP exists here; happy-bubble also offers LEFT, RIGHT and BOTTOM.
     */
    public enum Position {
        TOP
    }

    private Position mPosition = Position.TOP;
    private View mClickedView;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    /**
     * Places a plain dialog above the tapped view, drawing no arrow, unlike happy-bubble.
     */
    @Override
    public void show() {
        if (mClickedView != null && mPosition == Position.TOP) {
            View content = getWindow().getDecorView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] at = new int[2];
            mClickedView.getLocationOnScreen(at);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = at[0];
            params.y = Math.max(0, at[1] - content.getMeasuredHeight());
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
