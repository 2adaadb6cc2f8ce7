/*
 * Sends one duration request for a cell of the order grid and reports the reply. postUrl takes the
 * cell's SpaceID from spaceItems. When the booking status is "1" it also takes resId and Bill_ID
 * from mTableDatas. It appends these to generateUrl's base query and sends a blocking POST. A
 * reply whose Result is "True" is walked entry by entry: failures open a dialog through the shared
 * OrderViewHelper, and successes go to the caller's IHttpTimeCallback. Network and parse errors
 * end in a toast.
 */
package com.solmera.plugins.order;

import android.content.Context;

import com.pelmeria.bean.ItemObjec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.miterex.dialog.IHttpTimeCallback;
import com.miterex.dialog.http.Http;
import com.solmera.utdtsweex.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络post 类
 *
 */

public class NetPost {

    private final OrderView.UriItem mUriItem;
    private List<OrderView.SpaceItem> spaceItems = null;
    private Context mContext;
    private String mBookingStatus;
    private ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas;
    /**
     * Held by reference: postUrl writes Bill_ID into this object when the booking status is "1",
     * so the new value stays for later calls and for other holders.
     */
    private OrderView.UriItem uriItem;
    private OrderViewHelper mOrderViewHelper;
    /**
     * Values for postUrl's tag. Each is sent as TimeType one higher, so STARTTIME gives TimeType=1
     * and ENDTTIME gives TimeType=2.
     */
    public static final int STARTTIME = 0;
    public static final int ENDTTIME = 1;

    /**
     * Only the value "1" (case ignored) makes postUrl read resId and Bill_ID from the table.
     */
    public void setBookingStatus(String mBookingStatus) {
        this.mBookingStatus = mBookingStatus;
    }

    public NetPost(Context mContext, String mBookingStatus, List<OrderView.SpaceItem> spaceItems, ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas, OrderView.UriItem uriItem, OrderViewHelper mOrderViewHelper, OrderView.UriItem _uriItem) {
        this.mContext = mContext;
        this.mBookingStatus = mBookingStatus;
        this.spaceItems = spaceItems;
        this.mTableDatas = mTableDatas;
        this.uriItem = uriItem;
        this.mOrderViewHelper = mOrderViewHelper;
        mUriItem = _uriItem;
    }


    //发送post请求
    public void postUrl(int tag, int position, String TTime, int column, final IHttpTimeCallback timeCallback) {
        Http mHttp = Http.getInstance();
        mHttp.setmContext(mContext);
        mHttp.initHttpClient("", false);
        final OkHttpClient client = mHttp.getmOkHttpClient();
        String SpaceID = spaceItems.get(position).SpaceID;
        String resId = "";
        if (mBookingStatus.equalsIgnoreCase("1")) {
            // column must be at least 1, since column 0 asks for index -1 and throws before any
            // request is sent.
            resId = mTableDatas.get(position).get(3).get(column - 1).bookingResId;
            uriItem.Bill_ID = mTableDatas.get(position).get(3).get(column - 1).Bill_ID;
        }
        // generateUrl appends "UserID=" straight after requestUrl and ends with "&". So requestUrl
        // must already end with the query separator, and the fields below continue the same query.
        String tmpUrl = generateUrl(uriItem).toString();
        final StringBuilder tmpStrBuilder = new StringBuilder(tmpUrl);
        // STARTTIME continues with SpaceID, TTime, TimeType=1, resId (status "1" only), QueueID,
        // IsForce and LocationCode. ENDTTIME stops after QueueID. Any other tag sends only the
        // base URL with its trailing "&".
        if (tag == STARTTIME) {
            tmpStrBuilder.append("SpaceID=").append(SpaceID).append("&");
            tmpStrBuilder.append("TTime=").append(TTime).append("&");
            tmpStrBuilder.append("TimeType=").append(STARTTIME + 1).append("&");
            if (mBookingStatus.equalsIgnoreCase("1")) {
                tmpStrBuilder.append("resId=").append(resId).append("&");
            }

            tmpStrBuilder.append("QueueID=").append(uriItem.QueueID).append("&");
            tmpStrBuilder.append("IsForce=").append(uriItem.IsForce).append("&");
            tmpStrBuilder.append("LocationCode=").append(uriItem.LocationCode);
        } else if (tag == ENDTTIME) {
            tmpStrBuilder.append("SpaceID=").append(SpaceID).append("&");
            tmpStrBuilder.append("TTime=").append(TTime).append("&");
            tmpStrBuilder.append("TimeType=").append(ENDTTIME + 1).append("&");
            tmpStrBuilder.append("QueueID=").append(uriItem.QueueID);
        }

        // Writes no bytes and declares no content type, so the POST body is empty and every
        // parameter travels in the URL.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() throws IOException {
                return super.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {

            }
        };
        final Request request = new Request.Builder().url(tmpStrBuilder.toString()).post(body).header("Accept", "application/json").build();
        try {
            final Response response = client.newCall(request).execute();
            // A non-2xx reply lands in the outer catch, which shows the failure toast.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }
            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            }
            String jsonString = response.body().string();

            //封装数据模型
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String result = null;
                // A missing Result counts as "", and only the exact, case-sensitive "True" is
                // success.
                if (jsonObject.has("Result")) {
                    result = jsonObject.getString("Result");
                } else {
                    result = "";
                }

                if (result.equals("True")) {
                    JSONObject Data = null;
                    if (jsonObject.has("Data")) {
                        Data = jsonObject.getJSONObject("Data");
                    }
                    JSONObject PUTList = null;
                    // Each level may be absent. Then EBas_Return stays null, and the check below
                    // turns that into a parse error.
                    if (Data != null && Data.has("PUTList")) {
                        PUTList = Data.getJSONObject("PUTList");
                    }
                    JSONArray EBas_Return = null;
                    if (PUTList != null && PUTList.has("EBas_Return")) {
                        EBas_Return = PUTList.getJSONArray("EBas_Return");
                    }
                    if (EBas_Return == null) {
                        throw new JSONException("no EBas_Return");
                    }
                    // Entries are handled one by one, so a single reply can open several dialogs
                    // or call the callback several times.
                    for (int i = 0; i < EBas_Return.length(); i++) {
                        JSONObject itemObject = EBas_Return.getJSONObject(i);
                        // Absent fields keep -1, or "" for msg. A missing rtn therefore counts as
                        // failure, and a success without time_sj or Ability passes -1.
                        int time_sj = -1;
                        if (itemObject.has("time_sj")) {
                            time_sj = itemObject.getInt("time_sj");
                        }
                        int Ability = -1;
                        if (itemObject.has("Ability")) {
                            Ability = itemObject.getInt("Ability");
                        }
                        int rtnTag = -1;
                        if (itemObject.has("rtn")) {
                            rtnTag = itemObject.getInt("rtn");
                        }
                        String msg = "";
                        if (itemObject.has("msg")) {
                            msg = itemObject.getString("msg");
                        }
                        // Example: rtn 1 with time_sj 30 and Ability 2 calls getContinuedTime(30,
                        // 2), while rtn 0 shows msg.
                        if (rtnTag < 1) {
                            //失败
                            mOrderViewHelper.showConfirmDialog(msg);
                        } else {
                            if (timeCallback != null) {
                                timeCallback.getContinuedTime(time_sj, Ability);
                            }
                        }
                    }


                } else {
                    CommonUtils.showToast(mContext, "请求持续时间失败!");
                }

            } catch (JSONException e) {
                // Malformed JSON, or a reply without Data.PUTList.EBas_Return, shows a toast instead
                // of failing the call.
                e.printStackTrace();
                CommonUtils.showToast(mContext, "数据解析失败");
            }

        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.showToast(mContext, "请求持续时间失败!");
        }
    }

    /**
     * Adds UserID, Bill_ID, Warehouse and TDate, each followed by "&". It returns the builder so
     * postUrl can keep appending.
     */
    public StringBuilder generateUrl(OrderView.UriItem uriItem) {
        StringBuilder url = new StringBuilder(uriItem.requestUrl);
        url.append("UserID=").append(uriItem.UserID).append("&");
        url.append("Bill_ID=").append(uriItem.Bill_ID).append("&");
        url.append("Warehouse=").append(uriItem.Warehouse).append("&");
        url.append("TDate=").append(uriItem.TDate).append("&");
        return url;
    }
}
