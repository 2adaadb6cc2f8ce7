/*
 * Converts between epoch milliseconds, Date and formatted strings using the default locale and
 * time zone, and between "HH:mm" text and minutes since midnight.
 */
package com.pelmeria.bean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 毫秒、Date 与字符串之间的转换, "HH:mm" 与一天中的分钟数之间的转换
 */
public class TimeUtils {

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    /** millis 之后 timeSpan 个 unit(毫秒) 的时刻 */
    public static long getMillis(long millis, long timeSpan, int unit) {
        // E.g. getMillis(0, 2, 3600000) is 7,200,000; the product is computed in long.
        return millis + timeSpan * unit;
    }

    /** millis1 - millis2, 以 unit(毫秒) 为单位 */
    public static long getTimeSpan(long millis1, long millis2, int unit) {
        // Integer division truncates: 90 minutes with a one-hour unit gives 1.
        return (millis1 - millis2) / unit;
    }

    /** 解析失败返回 -1 */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    /** 510 -> "08:30" */
    public static String StringIntMin2string(int min) {
        // Values of 1440 or more give hours of 24 and up, e.g. 1500 gives "25:00".
        return String.format(Locale.US, "%02d:%02d", min / 60, min % 60);
    }

    /** "08:30" -> 510 */
    public static int string2IntMin(String time) {
        String[] hm = time.split(":");
        // Spaces around each part are allowed; text without ":" or with non-digits throws.
        return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
    }
}
