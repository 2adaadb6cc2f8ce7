// Stand-in for Weex's WXSDKInstance (Weex is not served, and runs pages through native code): one page's
// instance. It creates and keeps the module objects that the page calls, creates components with their
// props, hands the activity's lifecycle and results on to both, and passes fired events and global events
// to one listener, where Weex would pass them to the page's JS.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class WXSDKInstance {
    /** Receives what components fire (component name and event) and global events (component null). */
    public interface EventListener {
        void onEvent(String component, String event, Map<String, Object> params);
    }

    private final Context mContext;
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final List<WXComponent> mComponents = new ArrayList<>();
    private EventListener mEventListener;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    /** Calls module.method as a page's JS does: a map argument becomes the method's HashMap. */
    public void callModuleMethod(String module, String method, Object... args) {
        WXModule target = mModules.get(module);
        if (target == null) {
            target = newInstance(WXSDKEngine.getModule(module));
            target.mWXSDKInstance = this;
            mModules.put(module, target);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                    && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = args[i] instanceof Map ? new HashMap<>((Map<?, ?>) args[i]) : args[i];
                }
                invoke(m, target, values);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + method + " with " + args.length + " arguments in " + module);
    }

    /** Creates the component registered as name and sets its props in their order. */
    public WXComponent createComponent(String name, Map<String, Object> props) {
        WXComponent component;
        try {
            component = WXSDKEngine.getComponent(name)
                    .getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(this, new WXDomObject(name), null);
        } catch (InvocationTargetException e) {
            throw rethrown(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        component.createView();
        mComponents.add(component);
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            setProperty(component, prop.getKey(), prop.getValue());
        }
        return component;
    }

    /** Hands a prop to the component's setter; objects and arrays are passed as JSON text. */
    public void setProperty(WXComponent component, String prop, Object value) {
        for (Method m : component.getClass().getMethods()) {
            WXComponentProp annotation = m.getAnnotation(WXComponentProp.class);
            if (annotation != null && annotation.name().equals(prop)) {
                invoke(m, component, value instanceof String ? value : JSON.toJSONString(value));
                return;
            }
        }
        throw new IllegalArgumentException("no prop " + prop + " in " + component.getClass().getName());
    }

    public void fireEvent(String component, String event, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onEvent(component, event, params);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        fireEvent(null, eventName, params);
    }

    public void onActivityCreate() {
        handOn(WXModule::onActivityCreate, WXComponent::onActivityCreate);
    }

    public void onActivityResume() {
        handOn(WXModule::onActivityResume, WXComponent::onActivityResume);
    }

    public void onActivityPause() {
        handOn(WXModule::onActivityPause, WXComponent::onActivityPause);
    }

    public void onActivityDestroy() {
        handOn(WXModule::onActivityDestroy, WXComponent::onActivityDestroy);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handOn(module -> module.onActivityResult(requestCode, resultCode, data),
                component -> component.onActivityResult(requestCode, resultCode, data));
    }

    private void handOn(Consumer<WXModule> toModule, Consumer<WXComponent> toComponent) {
        new ArrayList<>(mModules.values()).forEach(toModule);
        new ArrayList<>(mComponents).forEach(toComponent);
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw rethrown(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrown(Throwable cause) {
        return cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
    }
}
