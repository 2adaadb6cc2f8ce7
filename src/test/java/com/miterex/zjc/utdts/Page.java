package com.miterex.zjc.utdts;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
        withCallback[args.length] = keeping(answers);
        instance.callModuleMethod(module, method, withCallback);
        idle();
        return lastAnswer();
    }

    /** A callback that prints what it gets and keeps it in the list. */
    public static JSCallback keeping(List<Map<String, Object>> into) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("callback " + JSON.toJSONString(data));
                into.add((Map<String, Object>) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** Creates the component with its props, in their order, and lays its view on the page. */
    public WXComponent show(String name, Map<String, Object> props) {
        WXComponent component = instance.createComponent(name, props);
        activity.getContainer().addView(component.getHostView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        return component;
    }

    /** The params of the last event fired as name ("component.event"), or null. */
    public JSONObject lastEvent(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(name + " ")) {
                return JSON.parseObject(events.get(i).substring(name.length() + 1));
            }
        }
        return null;
    }

    public Map<String, Object> lastAnswer() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The showing dialog's view tree, or else the page's. */
    public View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Taps the view at (x, y) inside it as a finger would: brings that place into sight, then touches its window there. */
    public void tap(View view, float x, float y) {
        view.requestRectangleOnScreen(new Rect((int) x, (int) y, (int) x + 1, (int) y + 1), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Taps the middle of the view with that text, or else with that id name, on the screen. */
    public void tap(String textOrId) {
        View view = find(screen(), textOrId);
        if (view == null) {
            view = screen().findViewById(activity.getResources().getIdentifier(textOrId, "id", activity.getPackageName()));
        }
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the table (the page's RecyclerView of one column per space) in the space's column at the time "H:mm". */
    public void tapTable(int space, String time) {
        RecyclerView table = find(activity.getWindow().getDecorView(), RecyclerView.class);
        table.scrollToPosition(space);
        idle();
        String[] hm = time.split(":");
        int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
        View column = table.getLayoutManager().findViewByPosition(space);
        tap(column, column.getWidth() / 2f, minutes * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Turns the showing dialog's wheels (hour, then minute beside it) to the time "HH:mm" and confirms. */
    public void pickTime(String time) {
        String[] hm = time.split(":");
        NumberPicker hour = find(screen(), NumberPicker.class);
        ViewGroup wheels = (ViewGroup) hour.getParent();
        hour.setValue(Integer.parseInt(hm[0]));
        ((NumberPicker) wheels.getChildAt(wheels.indexOfChild(hour) + 1)).setValue(Integer.parseInt(hm[1]));
        View ok = screen().findViewById(android.R.id.button1);
        tap(ok, ok.getWidth() / 2f, ok.getHeight() / 2f);
    }

    /**
     * The texts on the screen, a line for each group of texts side by side; a text's colour {#argb} and
     * background [#argb] are added where they differ from the text before it in its line.
     */
    public String texts() {
        StringBuilder out = new StringBuilder();
        texts(screen(), out, new TextView(activity).getCurrentTextColor());
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, int defaultColor) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        int color = defaultColor;
        int background = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).length() > 0) {
                TextView text = (TextView) child;
                line.append(line.length() > 0 ? " | " : "").append(text.getText());
                if (text.getCurrentTextColor() != color) {
                    color = text.getCurrentTextColor();
                    line.append(String.format("{#%08x}", color));
                }
                int fill = colorOf(text.getBackground());
                if (fill != background) {
                    background = fill;
                    line.append(String.format("[#%08x]", fill));
                }
            }
        }
        if (line.length() > 0) {
            out.append(line).append('\n');
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            texts(group.getChildAt(i), out, defaultColor);
        }
    }

    /** The colour a view is filled with (the current state's), 0 when none. */
    public static int colorOf(Drawable drawable) {
        drawable = drawable instanceof StateListDrawable ? drawable.getCurrent() : drawable;
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getDefaultColor() : 0;
    }

    /** The first view in the tree showing that text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view in the tree of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
