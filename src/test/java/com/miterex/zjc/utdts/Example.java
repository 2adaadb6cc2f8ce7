package com.miterex.zjc.utdts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 * -Dthen='step:arg;step:arg' then does what a person or the device would, in order:
 *   wait:ms   lets the app's clock run on by ms milliseconds
 *   frame:image  the camera shows the image file for one frame (the device has a back camera with a flash)
 *   click:id  taps the view with that id name
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Device.ready();
        Page page = new Page();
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
                case "frame":
                    Device.frame(page.activity.getContainer(), arg);
                    break;
                case "click":
                    page.activity.findViewById(page.activity.getResources().getIdentifier(arg, "id", page.activity.getPackageName())).performClick();
                    Page.idle();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + name);
            }
        }
    }
}
