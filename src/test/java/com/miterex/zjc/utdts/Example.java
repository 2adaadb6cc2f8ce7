package com.miterex.zjc.utdts;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric, opens WXPageActivity and does a page's part, e.g.
 * mvn -q test -Dtest=Example -Dcall=ytFileManager.fileExists -Dargs='{"filePath":"notes.txt"}'
 * mvn -q test -Dtest=Example -Dcomponent=orderView -Dprops='{"duokouArr":...}'
 * mvn -q test -Dtest=Example -Dscreen=com.solmera.plugins.face.FaceAll -Dextras='{"userName":...}'
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 * -Dthen='step:arg;step:arg' then does what a person or the device would, in order:
 *   wait:ms   lets the app's clock run on by ms milliseconds
 *   face:file the camera takes the picture in the image file for the open FaceAll screen, which answers
 *             its caller; waits for the app to settle
 *   button:name taps the view with that id name on the screen in front, or the dialog's button with that text
 *   texts     prints the texts of the screen in front, the last toast and the open dialog
 *   call:module.method calls another method of the page's modules with {} and a callback; waits to settle
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Page page = new Page();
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
        } else {
            throw new IllegalArgumentException("give -Dcall=module.method or -Dcomponent=name");
        }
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
                case "face":
                    screen = Screens.face(screen, arg);
                    Screens.settle();
                    break;
                case "button":
                    Screens.click(screen, arg);
                    Screens.settle();
                    break;
                case "call":
                    page.call(arg.substring(0, arg.indexOf('.')), arg.substring(arg.indexOf('.') + 1), new JSONObject());
                    Screens.settle();
                    break;
                case "texts":
                    System.out.println("texts " + Screens.texts(screen));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + name);
            }
        }
    }
}
