// Stand-in for old Weex's WXDomObject (Weex is not served): the node a component is made for.
package com.taobao.weex.dom;

public class WXDomObject {
    private final String type;

    public WXDomObject(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
