/*
 * Custom view that always measures itself as a 10 dp square, whatever specs the parent passes, and
 * draws a filled green circle of 5 dp radius in it. All three constructors end in the one-argument
 * one, so XML attributes and style arguments are ignored.
 */
package com.solmera.plugins.baiduAMP;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RedView extends View {
    private Paint contentPaint = new Paint();

    public RedView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public RedView(Context context, @Nullable AttributeSet attrs) {
        this(context);
    }

    public RedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // dip2px already returns an int truncated by its cast. At density 1.5, for example, 10 dp
        // gives 15 px, and 5 dp gives 7 px for the centre and radius, so the circle is 14 px
        // across.
        setMeasuredDimension(
                (int) (Math.ceil(dip2px(10))),
                (int) (Math.ceil(dip2px(10))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contentPaint.setColor(Color.rgb(24, 164, 91));
        // The paint colour is set on every draw, so nothing in init has to set it first.
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(dip2px(5), dip2px(5), dip2px(5), contentPaint);

    }

    private int dip2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    private int sp2px(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }
}
