package com.miterex.zjc.utdts;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric, opens WXPageActivity and does a page's part, e.g.
 * mvn -q test -Dtest=Example -Dcall=ytFileManager.fileExists -Dargs='{"filePath":"notes.txt"}'
 * mvn -q test -Dtest=Example -Dcomponent=orderView -Dprops='{"duokouArr":...}'
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 * -Dthen='step:arg;step:arg' then does what a person or the device would, in order:
 *   wait:ms   lets the app's clock run on by ms milliseconds
 *   photo:name,WIDTHxHEIGHT[,orientation]   the camera puts a JPEG (EXIF orientation 6 = turned 90°)
 *             into the device's media store; damaged:name puts a .jpg there that holds no image
 *   pick:1,2  ticks rows 1 and 2 in the picker the page opened and confirms, then prints the
 *             answered files' sizes, EXIF orientations and the last toast; cancel cancels the picker
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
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
                default:
                    throw new IllegalArgumentException("unknown step " + name);
            }
        }
    }
}
