/*
 * Null-tolerant conversions from objects to strings and numbers, plus decimal rounding through
 * DecimalFormat.
 */
package com.miterex.frame.util;

import java.text.DecimalFormat;

public class StrUtil {
    /**
     * null 转为空串
     */
    public static String nullToStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 转为整数，null 或不是整数时为 0
     */
    public static int nullToInt(Object obj) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42; "4.5" and out-of-range values give
            // 0.
            return Integer.parseInt(nullToStr(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 转为长整数，null 或不是整数时为 0
     */
    public static long nullToLong(Object obj) {
        try {
            return Long.parseLong(nullToStr(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 按格式取舍小数
     */
    public static double formatDouble(double value, String pattern) {
        // DecimalFormat rounds HALF_EVEN by default, so 2.125 with "0.00" gives 2.12.
        return Double.parseDouble(new DecimalFormat(pattern).format(value));
    }
}
