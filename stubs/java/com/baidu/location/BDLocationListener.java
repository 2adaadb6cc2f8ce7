// Stand-in for Baidu's location listener (Baidu's location SDK needs native libraries and a key check).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
