package com.miterex.zjc.utdts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, opens WXPageActivity and does a page's part, e.g.
 * mvn -q test -Dtest=Example -Dcall=ytFileManager.fileExists -Dargs='{"filePath":"notes.txt"}'
 * mvn -q test -Dtest=Example -Dcomponent=orderView -Dprops='{"duokouArr":...}'
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 * -Dthen='step:arg;step:arg' then does what a person or the device would, in order:
 *   wait:ms   lets the app's clock run on by ms milliseconds
 *   call:module.method {json}   calls a module method as -Dcall does (the JSON object is optional)
 *   location:lat,lon   the device's last known (GPS) location
 *   gps:on|off   the device's GPS provider
 *   tick:Service   ends the service's timer wait (60 s poll, 5 s location) now, as if it had passed
 *   broadcast:relogin=true|false   sends com.miterex.zjc.utdts.singlelogin with isRelogin
 *   activity   prints the activities started so far;  dialog   prints the texts of the shown dialog
 * After the call and each step the device runs the services the app started or stopped (printed) and
 * waits for the answers of the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Page page = new Page();
        Device device = new Device();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        String call = System.getProperty("call");
        String component = System.getProperty("component");
        if (call != null) {
            String args = System.getProperty("args", "[]").trim();
            JSONArray list = args.startsWith("[") ? JSON.parseArray(args) : new JSONArray();
            if (args.startsWith("{")) {
                list.add(JSON.parseObject(args, Feature.OrderedField));
            }
            int dot = call.indexOf('.');
            page.call(call.substring(0, dot), call.substring(dot + 1), list.toArray());
        } else if (component != null) {
            Map<String, Object> props = JSON.parseObject(System.getProperty("props", "{}"), Feature.OrderedField);
            page.show(component, props);
        } else if (System.getProperty("then") == null) {
            throw new IllegalArgumentException("give -Dcall=module.method or -Dcomponent=name");
        }
        device.settle();
        for (String step : System.getProperty("then", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String name = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            switch (name) {
                case "wait":
                    ShadowLooper.idleMainLooper(Long.parseLong(arg), TimeUnit.MILLISECONDS);
                    break;
                case "call":
                    String target = arg.split(" ", 2)[0];
                    int dot = target.indexOf('.');
                    page.call(target.substring(0, dot), target.substring(dot + 1), arg.equals(target) ? new Object[0]
                            : new Object[]{JSON.parseObject(arg.substring(target.length() + 1), Feature.OrderedField)});
                    break;
                case "location":
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(arg.split(",")[0]));
                    location.setLongitude(Double.parseDouble(arg.split(",")[1]));
                    location.setTime(System.currentTimeMillis());
                    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
                    break;
                case "gps":
                    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, arg.equals("on"));
                    break;
                case "tick":
                    device.tick(arg);
                    break;
                case "broadcast":
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miterex.zjc.utdts.singlelogin")
                            .putExtra("isRelogin", Boolean.parseBoolean(arg.substring("relogin=".length()))));
                    break;
                case "activity":
                    for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                        System.out.println("activity " + intent);
                    }
                    break;
                case "dialog":
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    System.out.println(dialog != null && dialog.isShowing() ? "dialog " + texts(dialog.getWindow().getDecorView()) : "no dialog");
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + name);
            }
            device.settle();
        }
        device.finish();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).length() == 0 ? "" : "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
