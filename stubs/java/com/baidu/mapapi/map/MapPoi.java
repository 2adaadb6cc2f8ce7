// Stand-in for Baidu's map SDK (served only with native libraries and a key check): a labelled place on the base
// map; the stand-in draws no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {
}
