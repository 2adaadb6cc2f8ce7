/*
 * Weex map component that takes a JSON array through its "list" property and draws it on a Baidu
 * map. Each entry gets circles and a marker icon that is downloaded to external storage, and
 * selecting an entry opens an info window listing its showList title/value rows. setValue clears
 * the map and rebuilds the shared list, draws the overlays, opens the first entry flagged
 * showFlag, installs the marker click listener and recentres the camera. Selecting an entry fires
 * the "mapAbnormal" global event, and an "@map_addr@" token in a row is replaced by a
 * reverse-geocoded address before its window is drawn. Map clicks hide the window, and activity
 * lifecycle calls are forwarded to the MapView.
 */
package com.solmera.plugins.baiduAMP;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.miterex.frame.util.ImgUtil;
import com.miterex.frame.util.StrUtil;
import com.miterex.zjc.utdts.R;
import com.solmera.plugins.imageuploader.httpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalmapView extends WXComponent<View> implements BaiduMap.OnMapLoadedCallback {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LinearLayout overlay_bom;
    private TextView overlay_date;
    private TextView overlay_sta;
    private TextView overlay_name;
    private TextView overlay_tel;
    /**
     * Entries of the latest "list" value in array order. The rowIdx stored on each marker indexes
     * into this list, so markers and list must come from the same setValue call.
     */
    private List<JSONObject> list;
    /**
     * Stays non-null after it has been hidden, so later map clicks still call hideInfoWindow.
     */
    InfoWindow mInfoWindow;
    MapStatus ms;
    WXSDKInstance mWXSDKInstance;
    /**
     * Replaced by a freshly inflated layout on every showInfoWinUI call, so rows from an earlier
     * entry never pile up in a new window.
     */
    private LinearLayout baidumap_infowindow;
    /**
     * Icon URLs already requested for the current list. Because setValue clears it, each new list
     * fetches its icons again, while a URL repeated within one list is fetched only once.
     */
    private List<String> downImgList = new ArrayList<>();

    public AbnormalmapView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        this.mWXSDKInstance = instance;
        baidumap_infowindow = (LinearLayout) LayoutInflater.from(mWXSDKInstance.getContext())
                .inflate(R.layout.layout_baidu_pop, null);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.activity_overlay, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        ImageView esc = view.findViewById(R.id.esc);
        overlay_date = view.findViewById(R.id.overlay_date);
        overlay_sta = view.findViewById(R.id.overlay_sta);
        overlay_name = view.findViewById(R.id.overlay_name);
        overlay_tel = view.findViewById(R.id.overlay_tel);
        overlay_bom = view.findViewById(R.id.overlay_bom);
        mMapView = view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);

        // Zoom is limited to levels 6 through 18; the maximum is passed first.
        mBaiduMap.setMaxAndMinZoomLevel(18.0f, 6);
        mBaiduMap.setOnMapClickListener(mapClickListener);
        esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the bottom overlay panel; the map and any info window stay as they
                // are.
                overlay_bom.setVisibility(View.GONE);
            }
        });
    }

    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }

        // Clicking anywhere on the map acts as a close for the info window.
        public void onMapClick(LatLng point) {
            // 在地图上点击相当于关闭，所以需要判断infoWindow是否为空
            if (mInfoWindow != null) {
                // 隐藏infoWindow
                mBaiduMap.hideInfoWindow();
                // 刷新
                mMapView.postInvalidate();
            }
        }
    };


    /**
     * 往InfoWindow中填充数据
     */
    public void createInfoWindow(LinearLayout infoWindow, MapBean mapBean) {
        //往InfoWindow中填充数据
        TextView pop_Truckcharsd = infoWindow.findViewById(R.id.pop_Truckcharsd);
        // Speed gets a " Km/h" suffix, e.g. velocity 60 shows "60 Km/h". This older pop layout is
        // filled from a MapBean rather than a JSON entry.
        pop_Truckcharsd.setText(mapBean.getVelocity() + " Km/h");
        TextView pop_TruckNo = infoWindow.findViewById(R.id.pop_TruckNo);
        pop_TruckNo.setText(mapBean.getTruckNo());
        TextView pop_Truckdate = infoWindow.findViewById(R.id.pop_Truckdate);
        pop_Truckdate.setText(mapBean.getGpsTimeStamp());
        infoWindow.findViewById(R.id.pop_stop).setVisibility(View.GONE); //停车
        infoWindow.findViewById(R.id.pop_star).setVisibility(View.GONE); //行车
    }


    public void initOverlay(BitmapDescriptor mb) {
        ArrayList<BitmapDescriptor> giflist = new ArrayList<>();
        giflist.add(mb);
    }

    @WXComponentProp(name = "list")
    public void setValue(String value) {
        // A null value leaves the map, markers and list untouched. Any other value wipes and
        // rebuilds all of them.
        if (null != value) {
            downImgList.clear();
            mBaiduMap.clear();
            list = new ArrayList<>();
            // If the string does not parse as an array, list stays empty and nothing is drawn. The
            // camera is left alone too.
            try {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    list.add(jsonObject);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            //绘制圆圈
            for (int i = 0; i < list.size(); i++) {
                // Circles for every entry are added before any marker is added.
                writeCircleMap(i);
            }
            //绘制图标
            for (int i = 0; i < list.size(); i++) {
                writeMap(i);
            }
            //展示默认
            JSONObject defaultBean = null;
            // Only the first entry with showFlag true is opened. defaultBean stays null when no
            // entry is flagged, and goMapCenter then just fits the bounds.
            for (int i = 0; i < list.size(); i++) {
                JSONObject mapBean = list.get(i);
                boolean showFlag = mapBean.optBoolean("showFlag", false); //是否默认显示
                if (showFlag) {
                    defaultBean = mapBean;
                    showInfoWin(mapBean);
                    break;
                }
            }
            //点击显示
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // rowIdx was put on the marker by writeMap and is looked up in the current
                    // list. Returning true marks the click as handled.
                    int rowIdx = marker.getExtraInfo().getInt("rowIdx");
                    JSONObject mapBean = list.get(rowIdx);
                    showInfoWin(mapBean);
                    return true;
                }
            });

            goMapCenter(defaultBean);
        }
    }

    /**
     * 转动地图重新放到地图中心
     *
     * @param defaultBean
     */
    private void goMapCenter(JSONObject defaultBean) {
        // Centres a single point. Several are fitted with 50 px padding, then recentred on the
        // default item.
        if (list.size() > 0) {
            // An empty list skips this whole block, so the camera stays where it was.
            if (list.size() == 1) {
                JSONObject mapBean = list.get(0);
                LatLng point = getLatLng(mapBean);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject mapBean = list.get(i);
                    LatLng point = getLatLng(mapBean);
                    builder.include(point);
                }
                LatLngBounds bounds = builder.build();

                MapStatusUpdate boundsUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, 50, 50);
                mBaiduMap.setMapStatus(boundsUpdate);
                //再把默认居中
                if (defaultBean != null) {
                    LatLng point = getLatLng(defaultBean);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                }
            }
        }
    }

    /**
     * 显示详情
     *
     * @param mapBean
     */
    private void showInfoWin(JSONObject mapBean) {
        // The first showList row whose value contains "@map_addr@" moves drawing into the geocoder
        // callback; otherwise the window is drawn at once. The event fires right away in both
        // cases, before any address has arrived.
        try {
            boolean isShow = true;
            JSONArray jsonArray = mapBean.optJSONArray("showList");
            LatLng point = getLatLng(mapBean);
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String value = StrUtil.nullToStr(jsonObject.opt("value"));
                if (value.indexOf("@map_addr@") != -1) {
                    getAddrStr(point, mapBean, jsonObject);
                    isShow = false;
                    break;
                }
            }
            if (isShow) {
                showInfoWinUI(mapBean);
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Track", mapBean);
            mWXSDKInstance.fireGlobalEventCallback("mapAbnormal", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据经纬度反算地址
     *
     * @param point
     * @param jsonObject
     */
    private void getAddrStr(LatLng point, final JSONObject mapBean, final JSONObject jsonObject) {
        // The lookup is asynchronous: only the listener draws the window, once a reverse-geocode
        // result comes back.
        GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Stays empty when the lookup fails or returns nothing, so the token is removed
                // and the row shows no address.
                String strAddr = "";
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                } else {
                    strAddr = result.getAddress();
                    Log.i("ok", "反查定位地址：" + strAddr);
                }
                try {
                    String value = StrUtil.nullToStr(jsonObject.opt("value"));
                    // Only the first token is replaced. The new value is written back into the
                    // shared entry, so selecting the same entry again finds no token and draws
                    // without a lookup.
                    value = value.replaceFirst("@map_addr@", strAddr);
                    jsonObject.put("value", value);
                    showInfoWinUI(mapBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(point);
        geoCoder.reverseGeoCode(op);
    }


    /**
     * 显示详情
     *
     * @param mapBean
     */
    private void showInfoWinUI(JSONObject mapBean) {
        // A new layout for each call means rows from the previously shown entry are not carried
        // over.
        baidumap_infowindow = (LinearLayout) LayoutInflater.from(mWXSDKInstance.getContext())
                .inflate(R.layout.layout_baidu_popwin, null);
        try {
            JSONArray jsonArray = mapBean.optJSONArray("showList");
            LatLng point = getLatLng(mapBean);
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                View itemView = LayoutInflater.from(mWXSDKInstance.getContext())
                        .inflate(R.layout.layout_baidu_popwin_item, null);
                TextView titleView = itemView.findViewById(R.id.popTxt1);
                String title = StrUtil.nullToStr(jsonObject.opt("title"));
                titleView.setText(title);
                TextView valueView = itemView.findViewById(R.id.popTxt2);
                String value = StrUtil.nullToStr(jsonObject.opt("value"));
                valueView.setText(value);
                baidumap_infowindow.addView(itemView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LatLng ll = getLatLng(mapBean); //显示
        // mInfoWindow is kept so that onMapClick knows a window has been shown.
        mInfoWindow = new InfoWindow(baidumap_infowindow, ll, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private LatLng getLatLng(JSONObject mapBean) {
        // optString returns "" for a missing key, so parseDouble throws NumberFormatException for
        // an entry without lat or lon. For example, lat "31.2" and lon "121.5" give LatLng(31.2,
        // 121.5).
        LatLng point = new LatLng(
                Double.parseDouble(mapBean.optString("lat")),
                Double.parseDouble(mapBean.optString("lon")));
        return point;
    }

    /**
     * 画圆圈
     */

    private void writeCircleMap(int i) {
        JSONObject mapBean = list.get(i);
        LatLng point = getLatLng(mapBean);
        // optInt gives 0 when circleRadius is missing or not numeric, so no circle is drawn for
        // that entry.
        int circleRadius = mapBean.optInt("circleRadius"); //圆圈半径
        //画圆
        if (circleRadius > 0) {
            CircleOptions circleOptions = new CircleOptions().center(point)
                    .radius(circleRadius)
                    .fillColor(Color.argb(100, 0, 0, 255))
                    .stroke(new Stroke(3, 0xAA0000FF));
            mBaiduMap.addOverlay(circleOptions);
        }
    }

    /**
     * 画图标
     */

    private Overlay writeMap(int i) {
        JSONObject mapBean = list.get(i);
        LatLng point = getLatLng(mapBean);
        String type = mapBean.optString("type");

        String icon = mapBean.optString("icon");
        // Only the text after the last slash names the cached file, e.g. "a/b/pin.png" becomes
        // mapimgs/pin.png. Icons from different URLs with the same file name therefore share one
        // file, and a missing icon gives an empty name.
        String fileName = icon.substring(icon.lastIndexOf("/") + 1);
        String path = Environment.getExternalStorageDirectory() + "/" + mWXSDKInstance.getContext().getPackageName()
                + "/mapimgs/" + fileName;
        File imgFile = new File(path);
        // The parent directory is created first so the download can write into mapimgs.
        imgFile.getParentFile().mkdirs(); //目录已存在则不再创建
        System.out.println("downImg.size()=" + downImgList.size());
        // The file is decoded straight after this call, so the marker shows whatever is on disk at
        // that moment.
        if (!downImgList.contains(icon)) {
            httpUtil.getImage(icon, imgFile);
            downImgList.add(icon);
        }
        Bitmap iconBitmap = BitmapFactory.decodeFile(imgFile.toString());
        iconBitmap = ImgUtil.resizeBitmap(iconBitmap, 64, 64);
        BitmapDescriptor iconDescriptor = BitmapDescriptorFactory
                .fromBitmap(iconBitmap);

        Bundle bundle = new Bundle();
        // The list index travels with the marker so the click listener can find the entry.
        bundle.putInt("rowIdx", i);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions markerOptions = new MarkerOptions().position(point).icon(iconDescriptor)
                .draggable(false)   //不可拖拽
                .extraInfo(bundle); //额外的信息

        //在地图上添加Marker，并显示
        Overlay marker = mBaiduMap.addOverlay(markerOptions);
        // A second circle with the same radius, translucent red with a red stroke, is added here
        // after the blue one from writeCircleMap. An entry with a radius therefore gets two
        // circles of the same size.
        int circleRadius = mapBean.optInt("circleRadius"); //圆圈半径
        //画圆
        if (circleRadius > 0) {
            CircleOptions circleOptions = new CircleOptions().center(point)
                    .radius(circleRadius)
                    .fillColor(Color.argb(60, 255, 0, 0))
                    .stroke(new Stroke(3, Color.RED));
            mBaiduMap.addOverlay(circleOptions);
        }
        return marker;
    }


    @Override
    public void onMapLoaded() {
    }


    @Override
    public void onActivityPause() {
        mMapView.onPause();
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        mMapView.onDestroy();
        super.onActivityDestroy();
    }

    @Override
    public void onActivityResume() {
        mMapView.onResume();
        super.onActivityResume();
    }
}
