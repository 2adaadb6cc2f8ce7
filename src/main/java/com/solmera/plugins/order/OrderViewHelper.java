/*
 * Turns touches on the order grid into booking start times and shows its dialogs. mTableDatas
 * holds one map per row, with keys 1, 2 and 3 each leading to a list of ItemObjec indexed by
 * column - 1. getStartTimeString converts a touch offset into an "HH:mm" start by snapping it to
 * the nearest earlier region or booking boundary. isRedSpace decides whether that boundary is
 * pushed one minute later. showBubbleDialog forwards button clicks to the registered
 * onBubbleButtonClick, and showConfirmDialog only displays a message.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelmeria.bean.ItemObjec;
import com.pelmeria.bean.TimeUtils;
import com.pelmeria.locktableview.DisplayUtil;
import com.miterex.dialog.CommonDialogFragment;
import com.miterex.dialog.DialogFragmentHelper;
import com.miterex.dialog.IDialogResultListener;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OrderViewHelper {
    private ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas;
    private Context mContext;
    private String mBookingStatus;
    private onBubbleButtonClick bubbleButtonClick;

    public void setBookingStatus(String mBookingStatus) {
        this.mBookingStatus = mBookingStatus;
    }

    public OrderViewHelper(ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas, String mBookingStatus, Context mContext) {
        this.mTableDatas = mTableDatas;
        this.mBookingStatus = mBookingStatus;
        this.mContext = mContext;
    }

    /**
     * With booking status "1", the result is the startTime of the column's item under key 3.
     * Otherwise y, a pixel offset, becomes minutes after the region's start, one dip per minute.
     */
    public String getStartTimeString(int position, int column, float y, String isForce) {
        ArrayList<ItemObjec> spaceArrayObjects = mTableDatas.get(position).get(1);
        ArrayList<ItemObjec> bookings = mTableDatas.get(position).get(3);
        String startTime = "";
        if (mBookingStatus.equalsIgnoreCase("1")) {
            startTime = TimeUtils.millis2String(bookings.get(column - 1).startTime, "HH:mm");
        } else {
            ItemObjec region = null;
            // A missing key or column throws here. The exception is swallowed, which leaves region
            // null.
            try {
                region = mTableDatas.get(position).get(2).get(column - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isForce.equals("Y") && region==null) {
                // Example: column 9 gives "8:00". The hour is column - 1 and is not zero-padded.
                startTime = column - 1 + ":00";
            } else {
                // This branch dereferences region, so it relies on a cell item being present.
                List<Long> boundaries = new ArrayList<>();
                boundaries.add(region.startTime);
                boundaries.add(region.endTime);
                for (int i = 0; i < bookings.size(); i++) {
                    ItemObjec booking = bookings.get(i);
                    boundaries.add(booking.startTime);
                    boundaries.add(booking.endTime);
                }

                //将px转换为dip
                int topMin = DisplayUtil.px2dip(mContext, y);

                // Example: if y converts to 90 dip, requestTime is region.startTime plus 5,400,000
                // ms, that is 90 minutes later.
                long requestTime = region.startTime + topMin * 60 * 1000;
                boundaries.add(requestTime);

                long ceilStartTime = region.getItemStartTime(requestTime);
                boundaries.add(ceilStartTime);
                // All boundaries are sorted together with requestTime. The boundary directly
                // before requestTime, or equal to it, becomes the start.
                Collections.sort(boundaries);

                // lastIndexOf compares values. If another boundary equals requestTime, the later
                // equal entry is found, and the entry before it then equals requestTime as well.
                int cIndex = boundaries.lastIndexOf(requestTime);

                // cIndex - 1 needs at least one boundary sorted ahead of requestTime.
                Long aStartLong = boundaries.get(cIndex - 1);
                // When the chosen boundary is some booking's end, the start moves one minute past
                // it. Example: a booking ending at 10:00 gives "10:01".
                if (isRedSpace(bookings, boundaries, cIndex)) {
                    startTime = TimeUtils.millis2String(aStartLong + (1 * 60 * 1000), "HH:mm");
                } else {
                    startTime = TimeUtils.millis2String(aStartLong, "HH:mm");
                }
            }
        }

        return startTime;
    }

    //检查重叠
    private boolean isRedSpace(ArrayList<ItemObjec> bookings, List<Long> boundaries, int cIndex) {

        // Returns true only when the boundary just before requestTime equals the endTime of at
        // least one booking in the list.
        Long aStartLong = boundaries.get(cIndex - 1);
        for (ItemObjec booking : bookings) {
            if (booking.endTime == aStartLong) {
                return true;
            }
        }

        return false;
    }

    //显示提示框
    public void showConfirmDialog(String result) {

        // mContext must be an AppCompatActivity, or the cast throws. Both listeners are empty, so
        // the dialog only shows the message.
        DialogFragmentHelper.showConfirmDialog(((AppCompatActivity) mContext).getSupportFragmentManager(), result, new IDialogResultListener<Integer>() {

            @Override
            public void onDataResult(Integer result, CharSequence text) {
            }
        }, true, new CommonDialogFragment.OnDialogCancelListener() {
            @Override
            public void onCancel() {
            }
        });

    }


    //显示气泡Dialog
    public void showBubbleDialog(View anchor, final int position, final int column, final float y) {
        final CustomOperateDialog codDialog = new CustomOperateDialog(mContext);
        codDialog.setPosition(BubbleDialog.Position.TOP);
        codDialog.setClickedView(anchor);
        codDialog.setClickListener(new CustomOperateDialog.OnClickCustomButtonListener() {
            @Override
            public void onClick(View view, String content) {
                codDialog.dismiss();
                if (bubbleButtonClick != null) {
                    bubbleButtonClick.onclick(view, position, column, y);
                }
            }
        });
        codDialog.show();
    }

    public interface onBubbleButtonClick {
        void onclick(View v, int position, int column, float y);
    }

    public void setBubbleButtonClick(onBubbleButtonClick bubbleButtonClick) {
        this.bubbleButtonClick = bubbleButtonClick;
    }
}
