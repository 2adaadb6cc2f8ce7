/*
 * A view that fills its whole canvas with red on every draw, then lets the base View draw. All
 * four constructors call the same init hook, which is empty.
 */
package com.pelmeria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CustomItemView extends View {

    public CustomItemView(Context context) {
        super(context);
        init();
    }

    public CustomItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw paints the background before it calls onDraw, so this fill covers any
        // background, and only what super.onDraw draws afterwards shows on top.
        canvas.drawColor(Color.RED);
        super.onDraw(canvas);
    }
}
