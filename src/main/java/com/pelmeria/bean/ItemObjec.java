/*
 * Holds one time slot with its start and end in epoch milliseconds, a minimum count and a status
 * code, and plugs into DiffUIDataCallback. Slots count as the same item when their startTime is
 * equal, and as unchanged when their minCount is equal. The hour helpers cut the start back to the
 * top of its hour, so the minute offsets into that hour and up to the next hour can be worked out.
 * Instances can be serialized and shallow-cloned.
 */
package com.pelmeria.bean;

import android.os.Build;
import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Objects;

public class ItemObjec implements DiffUIDataCallback.UIDataDiffer<ItemObjec>,Cloneable, Serializable {
    /**
     * SOURCE retention means the allowed values for type are checked only at compile time, not at
     * runtime.
     */
    @IntDef({STA_ENABLE_CLICK, STA_FORBOD, STA_RECOMMEND,STA_PEOPLE,STA_GREY_PEOPLE,STA_YELLOWGREEN_PERPLE,STA_NOT_STARTED,STA_NOTENABLE_FULL,STA_ORANGERED_PERPLE})
    @Retention(RetentionPolicy.SOURCE)
    public  @interface StatusType {
    }
    public static final int STA_ORANGERED_PERPLE = 5;
    public static final int STA_YELLOWGREEN_PERPLE = 4;
    /**
     * 已报名的预定绿+余部人数灰
     */
    public static final int STA_GREY_PEOPLE = 3; //已报名的预定绿+余部人数灰
    public static final int STA_PEOPLE = 2; //有预定的时段
    public static final int STA_RECOMMEND = 1; //推荐的时段
    /**可预定但非推荐*/
    public static final int STA_FORBOD = 0;            //可以预订的时段
    public static final int STA_ENABLE_CLICK = -2; //背景色灰~
    public static final int STA_NOTENABLE_FULL = -3; //转化为普通人数

    public static final int STA_NOT_STARTED = -1;

    public long startTime; //开始时间
    public long endTime; //结束时间
    public int minCount;
    @StatusType
    public int type;
    public boolean STA_LIGHT = false;
    public String mIndex;

    //time状态
    public String Bill_ID;
    public String bookingResId;//资源状态使用
    public String backgroud; //背景色

    public ItemObjec(int type,int minCount, long startTime,long endTime, String index) {
        this.minCount = minCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        mIndex = index;
    }

    /**
     * This constructor leaves startTime, endTime and minCount at 0, so the comparisons and hour
     * helpers then work from epoch 0.
     */
    public ItemObjec(int status,String index) {
        mIndex = index;
        this.type = status;
    }

    @Override
    public boolean isSame(ItemObjec newData) {
        // Objects.equals autoboxes both longs and compares the Long values, which gives the same
        // answer as the == branch used below API 19, where java.util.Objects is not available.
        return Build.VERSION.SDK_INT >= 19 ? Objects.equals(startTime,newData.startTime) :  (startTime
                == newData.startTime);
    }

    @Override
    public boolean isUIContentSame(ItemObjec newData) {
        // Only minCount is compared after the identity check, so changes to type, the times or
        // backgroud do not count as a content change.
        return newData == this || (minCount == newData.minCount);
    }

    public String getStartTime(String pattern) {
        return TimeUtils.millis2String(startTime,pattern);
    }

    /**
     * 24小时制
     * @return
     */
    public int getDateHours(){
        // Date.getHours reads the hour in the default time zone.
        Date d = TimeUtils.millis2Date(startTime);
        return d.getHours();
    }
    /**
     * 获取条目时间轴的开始时间（以1h为整体）
     *
     * @return
     */
    public long getItemStartTime() {
        // Truncates to the top of the hour, e.g. 10:37:15.250 becomes 10:00:00.000.
        Date dateNew = TimeUtils.millis2Date(startTime);
        dateNew.setMinutes(0);
        dateNew.setSeconds(0);
        // setSeconds leaves the milliseconds in place, which is why the value is divided and
        // multiplied by 1000.
        return TimeUtils.date2Millis(dateNew) / 1000 * 1000;

    }

    /**
     * This does the same hour truncation as getItemStartTime(), but on any given time instead of
     * this slot's start.
     */
    public long getItemStartTime(long time) {
        Date dateNew = TimeUtils.millis2Date(time);
        dateNew.setMinutes(0);
        dateNew.setSeconds(0);
        return TimeUtils.date2Millis(dateNew) / 1000 * 1000;

    }

    /**
     * 获取条目时间轴的结束时间（以1h为整体）
     *
     * @return
     */
    private long getItemEndTime() {
        //每个小时为单位 开始时间设置为00:00:00的话  那么结束时间就是下一个时刻的00:00:00
        return TimeUtils.getMillis(getItemStartTime(), 1, 3600000); //1小时（毫秒）
    }


    /**
     * 获取与条目开始时间的分钟差
     *
     * @return
     */
    public int getMinSpanStart() {
        // The span is measured in 60000 ms units between startTime and its hour start, so a 10:37
        // start sits 37 minutes from 10:00. The int cast drops any fraction.
        return (int) TimeUtils.getTimeSpan(startTime,
                getItemStartTime(), 60000); //1分钟（毫秒）
    }

    /**
     * 获取与条目结束时间的分钟差
     *
     * @return
     */
    public int getMinSpanEnd() {
        // The reference point is the top of the next hour after the start's hour, so a slot
        // starting at 10:37 is measured from 11:00 to endTime.
        return (int) TimeUtils.getTimeSpan(getItemEndTime(), endTime
                , 60000);
    }

    @Override
    public ItemObjec clone(){
        ItemObjec info = null;
        try {
            // super.clone copies field by field, so the String fields are shared with the
            // original. Because the class implements Cloneable, the catch branch that would return
            // null is not expected to run.
            info =  (ItemObjec) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

}
