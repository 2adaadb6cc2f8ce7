package com.miterex.zjc.utdts;

import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does a Weex page's part for the example and the tests: opens WXPageActivity, calls modules with a
 * callback that keeps (and prints) what it gets, lays components on the page and keeps what they fire.
 */
public class Page {
    public final WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class).setup().get();
    public final WXSDKInstance instance = activity.getWXSDKInstance();
    /** What callbacks got, in order. */
    public final List<Map<String, Object>> answers = new ArrayList<>();
    /** Fired events as "component.event" or "global.event" with their params as JSON. */
    public final List<String> events = new ArrayList<>();

    public Page() {
        instance.setEventListener((component, event, params) -> {
            String line = (component == null ? "global" : component) + "." + event + " " + JSON.toJSONString(params,
                    (ValueFilter) (owner, key, value) -> value instanceof org.json.JSONObject ? JSON.parse(value.toString()) : value);
            System.out.println("event " + line);
            events.add(line);
        });
    }

    /** Calls module.method with the arguments and a trailing callback; returns the last answer or null. */
    public Map<String, Object> call(String module, String method, Object... args) {
        Object[] withCallback = new Object[args.length + 1];
        System.arraycopy(args, 0, withCallback, 0, args.length);
        withCallback[args.length] = new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("callback " + JSON.toJSONString(data));
                answers.add((Map<String, Object>) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        instance.callModuleMethod(module, method, withCallback);
        idle();
        return lastAnswer();
    }

    /** Creates the component with its props, in their order, and lays its view on the page. */
    public WXComponent show(String name, Map<String, Object> props) {
        WXComponent component = instance.createComponent(name, props);
        activity.getContainer().addView(component.getHostView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        return component;
    }

    public Map<String, Object> lastAnswer() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
