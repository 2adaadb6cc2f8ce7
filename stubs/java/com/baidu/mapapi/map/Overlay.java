// Stand-in for Baidu's map SDK (served only with native libraries and a key check): a drawn overlay.
package com.baidu.mapapi.map;

public class Overlay {
}
