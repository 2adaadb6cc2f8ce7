package com.miterex.zjc.utdts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, opens WXPageActivity and does a page's part, e.g.
 * mvn -q test -Dtest=Example -Dcall=ytFileManager.fileExists -Dargs='{"filePath":"notes.txt"}'
 * mvn -q test -Dtest=Example -Dcomponent=orderView -Dprops='{"duokouArr":...}'
 * mvn -q test -Dtest=Example -Dscreen=com.solmera.plugins.face.FaceAll -Dextras='{"userName":...}'
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 * -Dthen='step:arg;step:arg' then does what a person or the device would, in order:
 *   wait:ms   lets the app's clock run on by ms milliseconds
 *   tapMarker:i   taps the map's i-th marker icon (0 first)
 *   tapMap    taps the map's lower left corner, away from the markers
 *   click:id  clicks the view with that id name
 *   views     prints the page's view tree: class#id [left,top widthxheight] text, GONE/INVISIBLE
 *   files:dir prints the files in that folder of the external storage: name, bytes, image size
 *   call:module.method {json}   calls a module method as -Dcall does (the JSON object is optional)
 *   location:lat,lon   the device's last known (GPS) location
 *   gps:on|off   the device's GPS provider
 *   tick:Service   ends the service's timer wait (60 s poll, 5 s location) now, as if it had passed
 *   broadcast:relogin=true|false   sends com.miterex.zjc.utdts.singlelogin with isRelogin
 *   activity   prints the activities started so far
 * After the call and each step the device runs the services the app started or stopped (printed) and
 * waits for the answers of the app's requests.
 *   photo:name,WIDTHxHEIGHT[,orientation]   the camera puts a JPEG (EXIF orientation 6 = turned 90°)
 *             into the device's media store; damaged:name puts a .jpg there that holds no image
 *   pick:1,2  ticks rows 1 and 2 in the picker the page opened and confirms, then prints the
 *             answered files' sizes, EXIF orientations and the last toast; cancel cancels the picker
 *   print     prints the texts on the screen (the showing dialog, else the page) with their colours
 *   tap:text  taps the middle of the view showing text (or with that id name, e.g. button13) on the screen
 *   table:space,H:mm  taps the table in the column of space (0 is the first) at that time of day
 *   time:HH:mm  turns the showing time dialog's wheels to that time and confirms
 *   dismiss   closes the showing dialog without choosing
 *   face:file the camera takes the picture in the image file for the open FaceAll screen, which answers
 *             its caller
 *   button:name taps the view with that id name on the screen in front, or the dialog's button with that text
 *   texts     prints the texts of the screen in front, the last toast and the open dialog
 *   frame:image  the camera shows the image file for one frame (the device has a back camera with a flash)
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        DeviceCamera.ready();
        Page page = new Page();
        Device device = new Device();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        String call = System.getProperty("call");
        String component = System.getProperty("component");
        String screenName = System.getProperty("screen");
        Activity screen = page.activity;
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
        } else if (screenName != null) {
            screen = Screens.open(screenName, JSON.parseObject(System.getProperty("extras", "{}"), Feature.OrderedField));
        } else if (System.getProperty("then") == null) {
            throw new IllegalArgumentException("give -Dcall=module.method, -Dcomponent=name, -Dscreen=activity or -Dthen=steps");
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
                case "tapMarker":
                    View icon = ((ViewGroup) page.activity.findViewById(R.id.bmapView)).getChildAt(Integer.parseInt(arg));
                    page.tap(icon, icon.getWidth() / 2f, icon.getHeight() / 2f);
                    break;
                case "tapMap":
                    View map = page.activity.findViewById(R.id.bmapView);
                    page.tap(map, 2, map.getHeight() - 2);
                    break;
                case "frame":
                    DeviceCamera.frame(page.activity.getContainer(), arg);
                    break;
                case "click":
                    page.activity.findViewById(page.activity.getResources().getIdentifier(arg, "id", page.activity.getPackageName())).performClick();
                    Page.idle();
                    break;
                case "views":
                    printViews(page.activity.getContainer(), "");
                    break;
                case "files":
                    for (File file : new File(Environment.getExternalStorageDirectory(), arg).listFiles()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);
                        System.out.println("file " + file.getName() + " " + file.length() + " bytes " + options.outWidth + "x" + options.outHeight);
                    }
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
                case "photo":
                    String[] photo = arg.split(",");
                    String[] size = photo[1].split("x");
                    System.out.println("photo " + Gallery.photo(photo[0], Integer.parseInt(size[0]),
                            Integer.parseInt(size[1]), photo.length > 2 ? Integer.parseInt(photo[2]) : 0));
                    break;
                case "damaged":
                    System.out.println("damaged " + Gallery.damaged(arg));
                    break;
                case "pick":
                    String[] rows = arg.split(",");
                    int[] picked = new int[rows.length];
                    for (int i = 0; i < rows.length; i++) {
                        picked[i] = Integer.parseInt(rows[i].trim());
                    }
                    Gallery.pick(page, picked);
                    Map<String, Object> answer = page.lastAnswer();
                    boolean done = answer != null && Boolean.TRUE.equals(answer.get("result"));
                    for (Object path : done ? (Object[]) answer.get("picurl") : new Object[0]) {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(String.valueOf(path), bounds);
                        System.out.println("file " + path + " " + bounds.outWidth + "x" + bounds.outHeight + " orientation "
                                + new ExifInterface(String.valueOf(path)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
                    }
                    System.out.println("toast " + ShadowToast.getTextOfLatestToast());
                    break;
                case "cancel":
                    Gallery.cancel(page);
                    System.out.println("answers " + page.answers.size());
                    break;
                case "print":
                    System.out.print(page.texts());
                    break;
                case "tap":
                    page.tap(arg);
                    break;
                case "table":
                    page.tapTable(Integer.parseInt(arg.split(",")[0]), arg.split(",")[1]);
                    break;
                case "time":
                    page.pickTime(arg);
                    break;
                case "dismiss":
                    Page.dialog().dismiss();
                    Page.idle();
                    break;
                case "face":
                    screen = Screens.face(screen, arg);
                    break;
                case "button":
                    Screens.click(screen, arg);
                    break;
                case "texts":
                    System.out.println("texts " + Screens.texts(screen));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + name);
            }
            device.settle();
        }
        device.finish();
    }

    static void printViews(View view, String indent) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // an id made at run time
        }
        String state = view.getVisibility() == View.GONE ? " GONE" : view.getVisibility() == View.INVISIBLE ? " INVISIBLE" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " [" + view.getLeft() + "," + view.getTop() + " "
                + view.getWidth() + "x" + view.getHeight() + "]" + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + state);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
