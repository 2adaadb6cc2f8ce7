// Stand-in for Weex's JSCallback (Weex is not served): the answer a module hands back to the page.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
