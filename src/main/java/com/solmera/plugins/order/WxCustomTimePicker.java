/*
 * Exposes a Weex module method that opens a time picker bounded to the current day and sends the
 * chosen time back to the script callback. pickTimeWithTime turns the incoming time value into a
 * clock string with TimeUtils. showCustomTimePicker then builds and shows a DoubleDateSelectDialog
 * preset to that time. The dialog's finish listener converts the picked start time back with
 * TimeUtils and invokes the callback.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.fantasy.doubledatepicker.DoubleDateSelectDialog;
import com.pelmeria.bean.TimeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.miterex.dialog.IDialogSetResult;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Description:自定义时间选择插件
 */


public class WxCustomTimePicker extends WXModule {

    /**
     * Held in a field, so each call's new dialog replaces the reference to the previous one.
     */
    private DoubleDateSelectDialog mDoubleTimeSelectDialog;
    private Context mContext;

    @JSMethod
    public void pickTimeWithTime(HashMap<String, Integer> data, final JSCallback jsCallback) {


        // The context is taken from the Weex instance on every call.
        mContext=mWXSDKInstance.getContext();

        String selectStartTime = TimeUtils.StringIntMin2string(data.get("time"));

        // Passes tag 0, so the dialog gets type tag 17 and its result passes the dialogTag check
        // below.
        showCustomTimePicker(mContext, 0, 0, null, 0,selectStartTime, new DoubleDateSelectDialog.OnDateSelectFinished() {
            @Override
            public void onSelectFinished(String startTime, String endTime, int position, int column,int dialogTag) {
                // Only a dialogTag of 0 is reported, and pickTimeWithTime always opens its dialog
                // with tag 0.
                if (dialogTag == 0) {
                    HashMap<String, Object> o = new HashMap<>();

                    int min = TimeUtils.string2IntMin(startTime);
                    // The converted value is sent as a string under the key selectedTime.
                    o.put("selectedTime", min+"");
                    jsCallback.invoke(o);
                }



            }
        },jsCallback);
    }

    /**
     * 显示时间选择弹框
     */
    public void showCustomTimePicker(final @NonNull Context context, int position, int column, IDialogSetResult dialogSetResult, int tag, String startTime, DoubleDateSelectDialog.OnDateSelectFinished onDateSelectFinished, final JSCallback jsCallback) {
        // Bounds run from 00:00:00 to 23:59:00 of today's device date. The format puts one space
        // between date and time, so split(" ")[0] is the date.
        String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
        String allowedSmallestTime = nowString.split(" ")[0] + " 00:00:00";
        String allowedBiggestTime = nowString.split(" ")[0] + " 23:59:00";
        // 默认时间
        String defaultChooseDate = nowString.split(" ")[0] + " " + startTime+":00";
        mDoubleTimeSelectDialog = new DoubleDateSelectDialog(context, allowedSmallestTime, allowedBiggestTime, defaultChooseDate, position, column);
        mDoubleTimeSelectDialog.setOnDateSelectFinished(onDateSelectFinished);
        mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {



            }
        });
        // Tag 0 selects type tag 17 and any other tag selects 34; the tag itself is also stored on
        // the dialog.
        if (tag == 0) {
            mDoubleTimeSelectDialog.setTypeTag(17);
        } else {
            mDoubleTimeSelectDialog.setTypeTag(34);
        }
        mDoubleTimeSelectDialog.setTag(tag);
        mDoubleTimeSelectDialog.setPosition(position);
        mDoubleTimeSelectDialog.setColumn(column);
        mDoubleTimeSelectDialog.setDefaultChooseDate(defaultChooseDate);

        // Shown only if this dialog is not already visible.
        if (!mDoubleTimeSelectDialog.isShowing()) {
            mDoubleTimeSelectDialog.show();
        }
    }

}
