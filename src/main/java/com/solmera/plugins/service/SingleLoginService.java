/*
 * Started service that polls the server about once a minute to decide whether GPS tracking should
 * run. onStartCommand stores the bill and user parameters and starts a single Timer task. That
 * task loops, sends an asynchronous POST and sleeps, until isRunning is cleared. A "True" result
 * starts BdlocationService with the same parameters plus the returned state. Any other result or a
 * request error stops that service. onDestroy clears the flag and cancels the timer through
 * stopTimer.
 */
package com.solmera.plugins.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.miterex.zjc.utdts.WXApplication;
import com.solmera.plugins.bean.CheckLoginResult;
import com.solmera.plugins.geolocation.BdlocationService;

import java.util.Timer;
import java.util.TimerTask;

public class SingleLoginService extends Service {

    /**
     * 单点登录所需参数
     */
    private String ServerUrl,BillId,UserId,UserType,MacAddress;
    /**
     * Set in onCreate to this service; the asynchronous response callbacks use it to start or stop
     * the GPS service.
     */
    private Context context;

    /**
     * 单点登录定时器
     */
    private Timer mTimer = null;
    /**
     * Kept across start commands and rebuilt only after stopTimer nulls it, because a cancelled
     * TimerTask or Timer cannot be scheduled again.
     */
    private TimerTask mTimerTask = null;

    /**
     * 为 true 时轮询正在运行
     */
    private boolean isRunning = false;

    /**
     * Multiplied by 1000 before the sleep, so 60 gives a 60000 ms wait between requests.
     */
    private static int REQUEST_TIME = 60;                     //请求间隔（秒）

    @Override
    public void onCreate() {
        context=this;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service in sticky mode; the fields then
        // keep their earlier values, which are null in a fresh instance.
        if(intent!=null){
            ServerUrl=intent.getStringExtra("ServerUrl");
            BillId=intent.getStringExtra("BillId");
            UserId=intent.getStringExtra("UserId");
            UserType=intent.getStringExtra("UserType");
            MacAddress=intent.getStringExtra("MacAddress");
        }

        // Later start commands only refresh the fields. The running loop reads those fields on
        // each pass, so the next request uses the new values without a second loop starting.
        if (isRunning == false) {
            Log.i("ok","单点登录定时器启动");
            startTimer();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startTimer() {
        isRunning = true;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // One scheduled run loops for the service's whole life; after stopTimer clears
                    // isRunning, it exits at the next condition check, up to one interval later.
                    do {
                        try {
                            Log.i("ok","单点登录_轮询开启");

                            String requestUrl = ServerUrl + "Turnover/IsEnableBlendGPS?Bill_Id=" + BillId+"&UserID="+UserId+"&UserType="+UserType+"&MacAddress="+MacAddress;
                            Log.i("ok", "检测是否更换GPS定位Url:" + requestUrl);
                            // execute returns at once and the response arrives later, so the next
                            // request follows 60 seconds after this one is sent, whether or not it
                            // has been answered.
                            OkGo.<String>post(requestUrl)
                                    .tag(WXApplication.context)
                                    .cacheKey("singleLogin")
                                    .cacheMode(CacheMode.NO_CACHE)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            Log.i("ok","resultBody:"+response.body());
                                            CheckLoginResult obj=JSON.parseObject(response.body(), CheckLoginResult.class);

                                            // The check is an exact, case-sensitive match. Each
                                            // confirming poll sends the GPS service another start
                                            // command with fresh extras, about once a minute.
                                            if (obj != null && "True".equals(obj.Result)) {
                                                Log.i("ok","开启gps定位服务");
                                                Intent gpsStartIntent = new Intent(context, BdlocationService.class);
                                                gpsStartIntent.putExtra("ServerUrl",ServerUrl);
                                                gpsStartIntent.putExtra("BillId",BillId);
                                                gpsStartIntent.putExtra("UserId",UserId);
                                                gpsStartIntent.putExtra("UserType",UserType);
                                                gpsStartIntent.putExtra("MacAddress",MacAddress);
                                                gpsStartIntent.putExtra("state",obj.state);
                                                context.startService(gpsStartIntent);
                                            }else{
                                                Intent gpsEndIntent = new Intent(context, BdlocationService.class);
                                                context.stopService(gpsEndIntent);
                                            }
                                        }

                                        @Override
                                        public void onError(Response<String> response) {
                                            // A failed request also stops GPS, so location
                                            // tracking runs only while the server keeps confirming
                                            // it.
                                            Intent gpsEndIntent = new Intent(context, BdlocationService.class);
                                            context.stopService(gpsEndIntent);

                                            super.onError(response);
                                        }
                                    });

                            // An interruption skips the rest of the wait and the loop goes
                            // straight on to the isRunning check.
                            Thread.sleep(REQUEST_TIME * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isRunning);
                }
            };
        }

        if (mTimer != null && mTimerTask != null){
            Log.d("ok","单点登录_mTimer.schedule(mTimerTask, delay)");
            // A zero delay runs the task at once on the Timer's own background thread, not on the
            // main thread.
            mTimer.schedule(mTimerTask, 0);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            // Cancelling does not interrupt the loop that is already running; clearing the flag
            // below is what ends it.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        this.isRunning = false;
        Log.d("ok","单点登录_isStop=" + isRunning);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is torn down only if polling actually started.
        if (isRunning == true) {
            Log.i("ok","单点登录定时器服务停止");
            stopTimer();
        }
    }

    /**
     * 发送广播
     */
    private static void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.putExtra("isRelogin", true);
        intent.setAction("com.miterex.zjc.utdts.singlelogin");
        WXApplication.context.sendBroadcast(intent);
        Log.i("ok","单点登录_发送广播");
    }
}
