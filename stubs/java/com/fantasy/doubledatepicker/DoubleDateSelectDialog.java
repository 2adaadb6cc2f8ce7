// Replacement for the doubledatepicker library's DoubleDateSelectDialog (not served): a dialog with an hour
// and a minute wheel that chooses a time of the default date within the allowed bounds ("yyyy-MM-dd HH:mm:ss").
// Confirm calls back the start as "HH:mm", the end as "yyyy-MM-dd HH:mm", the position, column and tag.
package com.fantasy.doubledatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DoubleDateSelectDialog extends AlertDialog {
    private static final int TYPE_START = 17;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final Date mSmallest;
    private final Date mBiggest;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private Date mDefault;
    private int mPosition;
    private int mColumn;
    private int mTag;
    private OnDateSelectFinished mOnDateSelectFinished;

    public interface OnDateSelectFinished {
        void onSelectFinished(String startTime, String endTime, int position, int column, int tag);
    }

    public DoubleDateSelectDialog(Context context, String allowedSmallestTime, String allowedBiggestTime,
                                  String defaultChooseDate, int position, int column) {
        super(context);
        mSmallest = parse(allowedSmallestTime);
        mBiggest = parse(allowedBiggestTime);
        mPosition = position;
        mColumn = column;
        mHour = wheel(context, 23);
        mMinute = wheel(context, 59);
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(mHour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mMinute, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setView(wheels);
        setDefaultChooseDate(defaultChooseDate);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }

    private static NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        return picker;
    }

    private Date parse(String time) {
        try {
            return mFormat.parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private void finish() {
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(mDefault);
        chosen.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        chosen.set(Calendar.MINUTE, mMinute.getValue());
        chosen.set(Calendar.SECOND, 0);
        Date time = chosen.getTime();
        if (time.before(mSmallest)) {
            time = mSmallest;
        } else if (time.after(mBiggest)) {
            time = mBiggest;
        }
        if (mOnDateSelectFinished != null) {
            mOnDateSelectFinished.onSelectFinished(new SimpleDateFormat("HH:mm", Locale.CHINA).format(time),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time), mPosition, mColumn, mTag);
        }
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        mOnDateSelectFinished = onDateSelectFinished;
    }

    /** 17: 选开始时间, 34: 选结束时间 */
    public void setTypeTag(int typeTag) {
        setTitle(typeTag == TYPE_START ? "开始时间" : "结束时间");
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setColumn(int column) {
        mColumn = column;
    }

    public void setDefaultChooseDate(String defaultChooseDate) {
        mDefault = parse(defaultChooseDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDefault);
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
    }
}
