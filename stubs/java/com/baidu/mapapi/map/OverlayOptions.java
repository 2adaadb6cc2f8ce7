// Stand-in for Baidu's map SDK (served only with native libraries and a key check): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
