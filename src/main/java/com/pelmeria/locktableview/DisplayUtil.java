/*
 * Static screen fields that the caller fills before building tables, plus dp/px conversions that
 * use the context's current density.
 */
package com.pelmeria.locktableview;

import android.content.Context;

/**
 * 屏幕参数(由使用者在建表之前填好)与 dp/px 换算
 */
public class DisplayUtil {
    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static int screenWidthDip;
    public static int screenHightDip;

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before truncating rounds to the nearest value: 47 px at density 3 gives 15.67
        // + 0.5, stored as 16.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        // E.g. 60 dp at density 2.75 gives 165 + 0.5, stored as 165.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
