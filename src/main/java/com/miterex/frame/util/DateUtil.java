package com.miterex.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 按格式输出日期
     */
    public static String getDateStr(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 两个时间相差的整天数（date1 - date2）
     */
    public static int minutesDateByDays(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / (24L * 60 * 60 * 1000));
    }
}
