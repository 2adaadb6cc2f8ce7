/*
 * Shows bookings as a native table inside a Weex component and reports taps back to the script
 * side as events. Two props feed it. requestData parses the query context into uriItem and the m*
 * fields. duokouArr parses one JSON object into the space, booking, full-queue and color lists.
 * Both setters call initViews, which draws only once uriItem and resSpaceItems are both set, so
 * the props may arrive in either order. Each redraw rebuilds the whole table, and a data row's
 * click either opens an action bubble or fires a view event, depending on that booking's IsSelf
 * flag.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.miterex.zjc.utdts.R;
import com.solmera.plugins.baiduAMP.baiduTrajectory.GsonUtil;
import com.solmera.utdtsweex.util.CommonUtils;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 多口预约表格
*
* **/
public class WOrderTable extends WXComponent<View> {

    /**
     * Table inside the inflated layout; found in initComponentHostView, then emptied and refilled
     * by every initViews call.
     */
    private TableLayout mTblMaterial;

    /**
     * Bookings drawn as data rows; each row's click listener reads this list by the row's index.
     */
    private List<ResSpaceItem> resSpaceItems;
    /**垛口数据*/
    private List<SpaceItem> spaceItems;
    /**满排队数据*/
    private List<fullItem> fullItems;
    /**字体背景色数据*/
    private List<ToastColor> toastColorItems;
    /**请求参数*/
    private UriItem uriItem;

    /**
     * Saved in initComponentHostView and used later to create rows, cells and dialogs.
     */
    private Context mContext;
    /**排队ID*/
    private String mQueueId;
    /**预约仓库ID*/
    private String mWarehouse;
    /**申请状态*/
    private String mBookingStatus;
    /**单据编号*/
    private String mBillId;
    /**门店编号*/
    private String mfactoryId;

    public WOrderTable(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WOrderTable(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {

        // Inflates layout_ordertable without a parent, so its RelativeLayout root is what gets
        // returned as the host view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_ordertable, null);
        mTblMaterial = layout.findViewById(R.id.tbl_material);

        mContext = context;

        return layout;
    }

    @WXComponentProp(name = "requestData")
    public void setRequestData(String value) {
        // The literal "{}" counts as an empty request: the previous state is kept and nothing is
        // redrawn.
        if (!value.equals("{}")) {
            // If Gson yields null, the m* fields keep their previous values and no redraw happens.
            uriItem = GsonUtil.GsonToBean(value, UriItem.class);
            if (uriItem != null) {
                mQueueId = uriItem.QueueID;
                mWarehouse = uriItem.Warehouse;
                mBookingStatus = uriItem.bookingStatus;
                mBillId = uriItem.Bill_ID;
                mfactoryId = uriItem.factoryId;
                // initViews reads resSpaceItems, which only setValue fills. Without duokouArr yet
                // nothing is drawn; setValue draws the table once it arrives.
                initViews(mContext);
            }
        }
    }

    /*设置数据源*/
    @WXComponentProp(name = "duokouArr")
    public void setValue(String value) {
        try {

            // The keys EBas_Parking_space, EBas_ResBizData and toastColor are required.
            // getJSONArray throws JSONException when one is missing, so lists assigned before that
            // point are updated, later ones keep their old values, and the table is not redrawn.
            JSONObject jsonObject = new JSONObject(value);
            JSONArray parkingSpaces=jsonObject.getJSONArray("EBas_Parking_space");
            spaceItems= CommonUtils.jsonToList(parkingSpaces.toString(),SpaceItem.class);

            JSONArray resBizDatas=jsonObject.getJSONArray("EBas_ResBizData");
            resSpaceItems= CommonUtils.jsonToList(resBizDatas.toString(),ResSpaceItem.class);

            // PUTList is optional; when it is absent, fullItems keeps whatever it held before.
            if(jsonObject.has("PUTList")) {
                JSONArray PUTList = jsonObject.getJSONArray("PUTList");
                fullItems = CommonUtils.jsonToList(PUTList.toString(), fullItem.class);
            }

            JSONArray toastColorList=jsonObject.getJSONArray("toastColor");
            toastColorItems= CommonUtils.jsonToList(toastColorList.toString(),ToastColor.class);

            // The rows are redrawn from the new lists, so a tapped row's index finds its booking.
            if (uriItem != null) {
                initViews(mContext);
            }
        } catch (JSONException e) {
            // On malformed JSON the error is only printed and the table keeps its current rows.
            e.printStackTrace();
        }
    }

    /*选中参数*/
    public class UriItem {
        /**
         * Gson fills these fields by matching JSON keys to field names, so renaming a field
         * changes the key it reads.
         */
        String TDate;
        String QueueID;
        String Warehouse;
        String bookingStatus;
        String UserID;
        String requestUrl;
        String Bill_ID;
        /**门店编码*/
        String factoryId;
        /**库区编码*/
        String LocationCode;

        String IsForce;
    }

    /*展示泡泡弹框*/
    public void showBubbleDialog(View anchor, int position) {
        // position is the row's index in resSpaceItems, the same number shown in the row's first
        // cell.
        final ResSpaceItem resSpaceItem = resSpaceItems.get(position);
        // The bubble is anchored above the tapped row and offers edit, delete and view buttons.
        final CustomOperateDialog codDialog = new CustomOperateDialog(mContext);
        codDialog.setPosition(BubbleDialog.Position.TOP);
        codDialog.setClickedView(anchor);
        codDialog.setClickListener(new CustomOperateDialog.OnClickCustomButtonListener() {
            @Override
            public void onClick(View v, String text) {
                // Dismissed first, so the bubble closes whichever button was pressed.
                codDialog.dismiss();
                HashMap<String, Object> o = new HashMap<>();
                switch (v.getId()) {
                    case R.id.button13:
                        /*编辑*/
                        o.clear();
                        // Editing goes through editorEvent, which adds the warehouse and date to
                        // the booking id.
                        editorEvent(resSpaceItem);
                        break;
                    case R.id.button14:
                        /*删除*/
                        o.clear();
                        // Delete and view send only the booking's ResId; the script side carries
                        // out the action.
                        o.put("bookingResId", resSpaceItem.ResId);
                        fireEvent("deleteEvent", o);
                        break;
                    case R.id.button15:
                        /*查看*/
                        o.clear();
                        o.put("bookingResId", resSpaceItem.ResId);
                        fireEvent("seeEvent", o);
                        break;
                }
            }
        });
        codDialog.show();
    }

    /*展示查看弹框*/
    public void showLookDialog(View anchor, int position) {
        // Used for rows whose IsSelf is not "Y": no dialog opens, and seeEvent fires at once with
        // the booking id.
        final ResSpaceItem resSpaceItem = resSpaceItems.get(position);
        HashMap<String, Object> o = new HashMap<>();
        o.clear();
        o.put("bookingResId", resSpaceItem.ResId);
        fireEvent("seeEvent", o);

    }

    /*编辑事件*/
    private void editorEvent(ResSpaceItem resSpaceItem) {
        // uriItem is non-null here because rows with click handlers are built only by initViews,
        // which runs only after requestData has set uriItem.
        HashMap<String,Object > o=new HashMap<>();
        o.put("bookingResId",resSpaceItem.ResId);
        o.put("Warehouse",mWarehouse);
        o.put("Res_Date",uriItem.TDate);
        fireEvent("editorEvent",o);
    }


    /*初始化表格*/
    private void initViews(Context context) {
        // Without booking data nothing is drawn, which is the case when requestData arrives before
        // duokouArr.
        if (resSpaceItems == null) {
            return;
        }

        // Each call rebuilds from scratch, so repeated prop updates never stack duplicate rows.
        if (mTblMaterial.getChildCount() > 0) {
            mTblMaterial.removeAllViews();
        }

        TableRow tr;
        // first is true only on the i = -1 pass, which builds the header.
        boolean first = true;

        // Starting at -1 adds one pass for the header. With 3 bookings the loop runs 4 times:
        // header, then rows 0, 1 and 2. An empty list still yields the header row.
        for (int i = -1; i < resSpaceItems.size(); i++) {
            tr = new TableRow(context);
            tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView t;
            if (first) {
                /*标题行*/
                t = new TextView(context);
                t.setText("序号");
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setPadding(0, 40, 5, 40);
                t.setTextSize(15);
                tr.addView(t);
                t = new TextView(context);
                t.setText("调度单号");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);
                t = new TextView(context);
                t.setText("车牌号");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);
                t = new TextView(context);
                t.setText("开始时间");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);

                t = new TextView(context);
                t.setText("时长");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);

                t = new TextView(context);
                t.setText("垛口");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);

                t = new TextView(context);
                t.setText("状态");
                t.setGravity(Gravity.CENTER);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.WHITE);
                t.setBackgroundColor(Color.parseColor("#c00000"));
                t.setTextSize(15);
                tr.addView(t);
                // A separator view follows every row in the table: 2 px blue after the header and
                // 1 px black after each data row.
                mTblMaterial.addView(tr);
                View vline = new View(context);
                vline.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                vline.setBackgroundColor(Color.BLUE);
                mTblMaterial.addView(vline);
                // 真实数据从这里开始
                first = false;
            } else {
                /*内容行*/
                final int fPosition = i;
                tr.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // IsSelf "Y" marks a booking the user may act on: it gets the
                        // edit/delete/view bubble, while any other value only fires seeEvent.
                        if (resSpaceItems.get(fPosition).IsSelf.equals("Y")) {
                            showBubbleDialog(v, fPosition);
                        } else {
                            showLookDialog(v, fPosition);
                        }
                    }
                });

                t = new TextView(context);
                // The serial number is the 0-based list index, so the first booking shows 0.
                t.setText(i + "");
                t.setPadding(0, 40, 5, 40);
                t.setTextColor(Color.BLACK);
                t.setTextSize(13);
                tr.addView(t);
                t = new TextView(context);
                t.setText(resSpaceItems.get(i).BillId);
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.BLACK);
                t.setTextSize(13);
                tr.addView(t);
                t = new TextView(context);
                t.setText(resSpaceItems.get(i).truckno + "");
                t.setPadding(20, 40, 5, 40);
                t.setTextColor(Color.BLACK);
                t.setTextSize(13);
                tr.addView(t);
                t = new TextView(context);
                // Every "T" in StartDt becomes a space, so a date-T-time value displays as date
                // and time separated by a space.
                t.setText(resSpaceItems.get(i).StartDt.replaceAll("T", " "));
                t.setPadding(20, 40, 5, 40);
                t.setTextSize(13);
                tr.addView(t);
                t = new TextView(context);
                t.setText(resSpaceItems.get(i).SpentTime + "");
                t.setPadding(20, 40, 5, 40);
                t.setTextSize(13);
                tr.addView(t);
                t = new TextView(context);
                t.setText(resSpaceItems.get(i).SpaceId+"");
                t.setPadding(20, 40, 5, 40);
                t.setTextSize(13);
                // Space cell color: for other users' bookings, the first toastColor entry whose xh
                // is 5. For own bookings, every entry whose bz equals the status text is applied,
                // so the last match wins. With no match the default text color stays.
                if(!resSpaceItems.get(i).IsSelf.equals("Y")){
                    for(ToastColor color:toastColorItems){
                        if(color.xh==5) {
                            t.setTextColor(Color.parseColor(color.color));
                            break;
                        }
                    }
                }else{
                    for(ToastColor color:toastColorItems) {
                        // yy_status + "" turns a missing status into the text "null", which then
                        // matches only an entry with that bz.
                        if(color.bz.equals(resSpaceItems.get(i).yy_status+"")){
                            t.setTextColor(Color.parseColor(color.color));
                        }
                    }
                }
                tr.addView(t);
                t = new TextView(context);
                t.setText(resSpaceItems.get(i).yy_status+"");
                t.setPadding(20, 40, 5, 40);
                t.setTextSize(13);
                // Status cell: other users' bookings take the color of entries whose bz is "非权限内",
                // and own bookings take the color of entries matching yy_status. In both cases the
                // last match wins.
                if(!resSpaceItems.get(i).IsSelf.equals("Y")){
                    for(ToastColor color:toastColorItems){
                        if(color.bz.equals("非权限内")) {
                            t.setTextColor(Color.parseColor(color.color));
                        }
                    }
                }else{
                    for(ToastColor color:toastColorItems) {
                        if(color.bz.equals(resSpaceItems.get(i).yy_status+"")){
                            t.setTextColor(Color.parseColor(color.color));
                        }
                    }
                }
                tr.addView(t);

                mTblMaterial.addView(tr);
                View vline = new View(context);
                vline.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                vline.setBackgroundColor(Color.BLACK);
                mTblMaterial.addView(vline);
            }
        }
    }

    /*实体类--预约空间*/
    public class ResSpaceItem {
        String EndDt1;
        String StartDt1;
        /*预约ID*/
        String ResId;

        String Status;
        /*司机*/
        String DriverId;
        /*创建人*/
        String CreateUserId;
        /*库房*/
        String WareHouseId;
        /*车牌*/
        String TruckId;
        /*车辆名*/
        String truckno;
        /*开始时间*/
        String StartDt;
        String EndDt;
        /*单据id*/
        String BillId;
        /*空间ID*/
        String SpaceId;
        /*是否强制*/
        String IsForce;
        /*门店*/
        String FactoryID;
        /*排队ID*/
        String QueueID;
        /*耗时*/
        int SpentTime;
        /*创建时间*/
        String CreateDt;
        /*预约日期*/
        String Res_Date;
        int EndDt2;
        int StartDt2;
        /*背景色*/
        String background;
        /*库区编码*/
        String LocationCode;
        /*是否可编辑，"Y" 时可操作*/
        String IsSelf;
        /**申请状态*/
        String yy_status;

    }

    /**
     * Color rule from the toastColor array: bz is compared with a status text or a fixed label, xh
     * picks the entry for other users' space cells, and color is passed to Color.parseColor.
     */
    public class ToastColor{
        int xh;
        String bz;
        String color;
    }

    /*标签类*/
    public class SpaceItem {
        /*空间ID*/
        String SpaceID;
        String SpaceCode;
        String SpaceName;
        /*状态*/
        String Status;
        /*时间选择器对应字段*/
        String StartTime1;
        String EndTime1;
        String StartTime2;
        String EndTime2;
        String StartTime3;
        String EndTime3;
        String StartTime4;
        String EndTime4;
    }

    /*满排班 类*/
    public class fullItem {
        Integer bl_nl1;
        String StartTime1;
        String EndTime1;
        Integer bl_nl2;
        String StartTime2;
        String EndTime2;
        Integer bl_nl3;
        String StartTime3;
        String EndTime3;
        Integer bl_nl4;
        String StartTime4;
        String EndTime4;
        String StartTime11;
        String EndTime11;
        String StartTime22;
        String EndTime22;
        String StartTime33;
        String EndTime33;
        String StartTime44;
        String EndTime44;
    }

}
