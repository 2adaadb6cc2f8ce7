/*
 * One-shot started service: every start checks the GPS provider once and then stops itself.
 */
package com.solmera.plugins.geolocation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

/**
 * 检测GPS是否开启，未开启时打开系统定位设置，然后停止自身
 */
public class GpsCheckService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.i("ok", "GPS未开启，打开定位设置");
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
        }
        stopSelf();
        // The service has already stopped itself, so NOT_STICKY keeps the system from recreating
        // it after the process is killed.
        return START_NOT_STICKY;
    }
}
