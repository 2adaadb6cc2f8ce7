/*
 * Thin wrappers over TimeUtils for formatting a Date and for counting whole days between two
 * Dates.
 */
package com.miterex.frame.util;

import com.pelmeria.bean.TimeUtils;

import java.util.Date;

public class DateUtil {
    /**
     * 按格式输出日期
     */
    public static String getDateStr(Date date, String format) {
        return TimeUtils.millis2String(date.getTime(), format);
    }

    /**
     * 两个时间相差的整天数（date1 - date2）
     */
    public static int daysBetween(Date date1, Date date2) {
        // Integer division truncates toward zero: a 36-hour gap gives 1, and minus 36 hours gives
        // -1.
        return (int) TimeUtils.getTimeSpan(date1.getTime(), date2.getTime(), 24 * 60 * 60 * 1000);
    }
}
