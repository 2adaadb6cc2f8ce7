package com.miterex.zjc.utdts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: runs the app under Robolectric, opens WXPageActivity and does a page's part, e.g.
 * mvn -q test -Dtest=Example -Dcall=ytFileManager.fileExists -Dargs='{"filePath":"notes.txt"}'
 * mvn -q test -Dtest=Example -Dcomponent=orderView -Dprops='{"duokouArr":...}'
 * -Dargs is one JSON object or a JSON array of the arguments before the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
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
    }
}
