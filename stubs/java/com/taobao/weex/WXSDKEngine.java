// Stand-in for Weex's WXSDKEngine (Weex is not served): the registry of module and component classes
// by the names that pages use.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();

    /**
     * Weex's registerModule returns whether registration succeeded; this one returns nothing and
     * keeps the last class given for a name.
     */
    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        sModules.put(name, moduleClass);
    }

    public static void registerComponent(String name, Class<? extends WXComponent> componentClass) {
        sComponents.put(name, componentClass);
    }

    static Class<? extends WXModule> getModule(String name) {
        return found(sModules.get(name), "module", name);
    }

    static Class<? extends WXComponent> getComponent(String name) {
        return found(sComponents.get(name), "component", name);
    }

    private static <T> T found(T registered, String kind, String name) {
        if (registered == null) {
            throw new IllegalArgumentException("no " + kind + " registered as " + name);
        }
        return registered;
    }
}
