/*
 * Runs as a started Android service that repeatedly takes a Baidu location fix and posts it to a
 * server endpoint, with speed, heading and cumulative mileage. onStartCommand copies the upload
 * parameters and mileage base from the intent and launches one TimerTask, which loops every five
 * seconds while isRunning is set. Each pass restarts the LocationClient; MyLocationListener stores
 * the fix, derives speed and direction, and stops the client again. The pass builds a JSON array,
 * URL-encodes it into the query string and posts it with OkGo. Only a "True" server result commits
 * the new mileage and the last uploaded point.
 */
package com.solmera.plugins.geolocation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.miterex.zjc.utdts.WXApplication;
import com.solmera.plugins.bean.CheckLoginResult;
import com.miterex.frame.util.StrUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 百度定位服务，每5秒定位一次，并上传GPS坐标
 * <p>
 */
public class BdlocationService extends Service {

    /**
     * Created in onCreate and started on every loop pass; the listener stops it after each fix it
     * handles.
     */
    private LocationClient mLocationClient = null;
    public MyLocationListener mMyLocationListener = new MyLocationListener();

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Written on the main thread and read as the loop condition on the timer thread. Being
     * volatile, the false set by stopTimer is seen, and the loop ends after its current pass.
     */
    private volatile boolean isRunning = false;

    private double currLat,  currLng;        //当前 纬度，经度
    /**
     * The last point the server accepted. A value of 0 means none, so the loop sends only
     * baseMiles and skips distance.
     */
    private double lastLat, lastLng;
    private int baseMiles;
    /**
     * Mileage added on top of baseMiles, in tenths of a kilometre, because the loop calls
     * getDistance with base 10. It is raised only in the upload success callback.
     */
    private int increMiles;
    /**
     * Set by the listener as formatted strings: speed with two decimals, direction as a whole
     * number.
     */
    private String mSpeed, mDirection;                  //速度，方位
    private String ServerUrl,BillId,UserId,UserType,MacAddress;            //定位数据接口

    public BdlocationService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is driven only by start intents.
        return null;
    }


    @Override
    public void onCreate() {
        // The client and listener are set up once per service instance, before any onStartCommand,
        // so the timer loop can start the client.
        super.onCreate();
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //设置定位参数
        mLocationClient.setLocOption(setLocationClientOption());
        //注册位置监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent overwrites these values and resets increMiles. An already running
        // loop is not restarted; it reads the new values on its next pass.
        ServerUrl =intent.getStringExtra("ServerUrl");
        BillId = intent.getStringExtra("BillId");
        UserId = intent.getStringExtra("UserId");
        UserType = intent.getStringExtra("UserType");
        MacAddress = intent.getStringExtra("MacAddress");

        baseMiles = intent.getIntExtra("state",0);
        Log.i("ok", "里程基数：" + baseMiles);
        increMiles = 0;
        if (!isRunning) {
            Log.i("ok", "百度定位定时器启动");
            startTimer();
        }
        // If the process is killed, the system recreates the service and redelivers the last
        // intent, so the parameters and base are restored.
        return START_REDELIVER_INTENT;
    }

    /**
     * 销毁服务
     */
    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
        if (isRunning) {
            // Clearing the last point makes a later start count mileage from a fresh first upload
            // instead of from an old point.
            lastLat = 0;
            lastLng = 0;
            Log.i("ok", "百度定位定时器服务停止");
            stopTimer();
        }
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Set before scheduling so that the do-while condition holds on the first check.
        isRunning = true;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The single scheduled task loops by itself, paced by the sleep below, rather
                    // than relying on periodic Timer scheduling.
                    do {
                        try {
                            Log.d("ok", "百度定位_isStop="+isRunning);
                            Log.d("ok", "百度定位_mMyLocationListener="+mMyLocationListener);
                            // The listener stops the client after every fix, so each pass starts
                            // it again to request a new one. This pass reads whatever currLat and
                            // currLng hold at this moment.
                            mLocationClient.start();
                            Log.d("ok", "百度定位_mLocationClient.start()");
                            Log.d("ok", "百度定位_mLocationClient=="+String.valueOf(mLocationClient));
                            Log.i("ok", "当前lat_lon:" + currLat + "***" + currLng);
                            //纬度和经度都不为0时，累计里程；并且保证先有数据再做累计
                            if (StrUtil.formatDouble(currLat, "0.######################") != 0 && StrUtil.formatDouble(currLng, "0.######################") != 0) {
                                //里程从上次上传成功的点算起，上传成功后才计入 increMiles
                                int addMiles = 0;
                                if (StrUtil.formatDouble(lastLat, "0.######################") != 0 && StrUtil.formatDouble(lastLng, "0.######################") != 0) {
                                    // Distance from the last accepted point, in tenths of a
                                    // kilometre. For example, 0.3 km gives 3.
                                    addMiles = getDistance(lastLat, lastLng, currLat, currLng, 10);
                                } else {
                                    // With no accepted point yet, any committed increment is
                                    // discarded and counting restarts from baseMiles.
                                    increMiles = 0;
                                }
                                // For example, with increMiles 4 and addMiles 3, upMiles is 7, and
                                // MilesNum becomes baseMiles + 7.
                                final int upMiles = increMiles + addMiles;
                                // Final copies are captured by the callback, so a success commits
                                // exactly the point and mileage that were sent, even if the
                                // listener has updated currLat meanwhile.
                                final double upLat = currLat, upLng = currLng;
                                Log.i("ok", "里程增量：" + upMiles);

                                // The payload travels in the json query parameter of a POST, not
                                // in the request body.
                                final String urlStr = ServerUrl + "Turnover/AddMobileBlendGPSTrackLog?json=";
                                Log.i("ok", "上传GPS坐标Url:" + urlStr);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("BillID", BillId);   //单号
                                    json.put("UserID", UserId);    //用户ID
                                    json.put("UserType", UserType); //用户类型

                                    json.put("MacAddress", MacAddress);
                                    json.put("Lat", currLat); //纬度
                                    json.put("Lon", currLng); //经度
                                    json.put("Velocity", mSpeed); //速度
                                    json.put("Orientation", mDirection); //方向

                                    if (StrUtil.formatDouble(lastLat, "0.######################") != 0 && StrUtil.formatDouble(lastLng, "0.######################") != 0) {
                                        json.put("MilesNum", baseMiles + upMiles);  //累计里程
                                        Log.i("ok", "累计里程：" + (baseMiles + upMiles));
                                    } else {
                                        json.put("MilesNum", baseMiles);
                                        Log.i("ok", "累计里程：" + baseMiles);
                                    }
                                    JSONArray jsonArr = new JSONArray();
                                    jsonArr.put(json);
                                    // URL-encoding the array text as UTF-8 keeps its braces,
                                    // quotes and commas valid inside the query string.
                                    String postData = URLEncoder.encode(String.valueOf(jsonArr), "UTF-8");
                                    String postUrl = urlStr + postData;
                                    Log.i("ok", "上传GPS坐标postUrl:" + postUrl);
                                    // The request is asynchronous, so the loop goes on to its
                                    // sleep without waiting for the reply.
                                    OkGo.<String>post(postUrl)
                                            .tag(WXApplication.context)
                                            .cacheKey("bdGpsLocation")            //由于该字段是动态变化的，不能作为key
                                            .cacheMode(CacheMode.NO_CACHE)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    Log.i("ok", "坐标上传sucess:" + response.body());
                                                    CheckLoginResult obj;
                                                    obj = JSON.parseObject(response.body(), CheckLoginResult.class);
                                                    if (obj != null) {
                                                        // Only an exact "True" commits. Any other result, or
                                                        // a failed request, leaves increMiles and the last
                                                        // point unchanged, so the next pass measures again
                                                        // from the same point and no distance is lost.
                                                        if ("True".equals(obj.Result)) {
                                                            Log.i("ok", "坐标上传成功");
                                                            increMiles = upMiles;
                                                            lastLat = upLat;
                                                            lastLng = upLng;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    Log.i("ok", "坐标上传err:" + response.body());
                                                    super.onError(response);
                                                }

                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The five-second pause is the interval that the listener's speed
                            // formula assumes.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isRunning);
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            Log.d("ok", "百度定位_mTimer.schedule(mTimerTask, delay)");
            // Scheduled once with no delay, because the task itself repeats.
            mTimer.schedule(mTimerTask, 0);
        }
    }


    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            // Timer.cancel does not stop a task already running; that loop exits when it next
            // checks isRunning. Both references are nulled so that startTimer builds a new Timer,
            // since a cancelled one cannot schedule again.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isRunning = false;
        Log.d("ok", "百度定位_isStop=" + isRunning);
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                double resLat = location.getLatitude();
                double resLon = location.getLongitude();
                //保证纬度和经度都不为0，才计算速度，避免事故的发生。
                if (StrUtil.formatDouble(resLat, "0.######################") != 0 && StrUtil.formatDouble(resLon, "0.######################") != 0) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    currLat = lat;
                    currLng = lng;

                    DecimalFormat df = new DecimalFormat("0");
                    DecimalFormat df2 = new DecimalFormat("0.00");
                    float gpsDirection = location.getDirection();
                    // A direction of -1 is replaced by 0 before being formatted as a whole number.
                    gpsDirection = gpsDirection == -1 ? 0 : gpsDirection;
                    mDirection = df.format(gpsDirection);
                    Log.i("ok", "百度定位_方位=" + mDirection);

                    //速度 取5秒内的距离
                    double initSpeed = 0;
                    if (StrUtil.formatDouble(lastLat, "0.######################") != 0 && StrUtil.formatDouble(lastLng, "0.######################") != 0) {
                        // Measured in metres from the last uploaded point, not the previous fix,
                        // and converted from m/s to km/h. For example, 50 m gives 50 / 5 * 3.6 =
                        // 36.00.
                        float distance = getDistance(lastLat, lastLng, currLat, currLng, 1000);
                        initSpeed = distance / 5.0 * 3.6;
                    }
                    mSpeed = df2.format(initSpeed);
                    Log.i("ok", "百度定位_速度=" + mSpeed);

                    Log.i("ok", "百度定位_latlng.lat=" + lat);
                    Log.i("ok", "百度定位_latlng.lng=" + lng);

                    if (mLocationClient.isStarted()) {//判断定位是否已经启动
                        Log.d("ok", "百度定位_mLocationClient.isStarted()==>mLocationClient.stop()");
                        mLocationClient.stop();
                    }
                } else {
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                }

            }
        }
    }

    /**
     * 设置百度地图 定位参数
     *
     * @return
     */
    private LocationClientOption setLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置定位模式  Hight_Accuracy高精度 Battery_Saving低功耗 Device_Sensors仅用设备
        option.setScanSpan(1000);                                   //设置发起定位请求时间间隔 1000ms以上才有效
        option.setCoorType("bd09ll");                               //返回国测局经纬度坐标系 ：gcj02 百度墨卡托坐标系 ：bd09 百度经纬度坐标系 ：bd09ll
        option.setOpenGps(true);                                    //可选，设置是否使用gps，默认false
        option.setIsNeedLocationDescribe(true);                     //可选，设置是否需要地址描述
        option.setIsNeedAddress(true);                              //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationPoiList(true);                      //可选，设置是否需要周边poi信息，默认不需要
        option.setLocationNotify(true);                             //可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setNeedDeviceDirect(true);                           //可选，默认false，设置是否需要设备方向结果
        return option;
    }

    /**
     * 比较两坐标之间的距离
     *
     * @param lat_a 第一个点纬度
     * @param lng_a 第一个点经度
     * @param lat_b 第二个点纬度
     * @param lng_b 第二个点经度
     * @param base  结果倍数，以千米计的距离乘以该值（1000 表示返回米）
     * @return 千米距离乘以 base 后四舍五入的结果
     */
    public static int getDistance(double lat_a, double lng_a, double lat_b, double lng_b, int base) {
        // Uses the spherical law of cosines with a 6371 km radius, since t1 + t2 equals cos a1 ·
        // cos b1 · cos(a2 − b2). For example, two equator points 0.009° apart give 1.5708e-4 rad,
        // which is 1.0008 km, so 1001 with base 1000 and 10 with base 10.
        double earthR = 6371;
        double pk = 180 / Math.PI;
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        // Identical points give acos(1) = 0. If rounding pushes the sum above 1, acos returns NaN,
        // and Math.round turns that into 0.
        double tt = Math.acos(t1 + t2 + t3);
        return (int) Math.round(earthR * base * tt);
    }


}
