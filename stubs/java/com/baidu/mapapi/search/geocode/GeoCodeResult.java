// Stand-in for Baidu's search SDK (served only with native libraries and a key check): an address's point (never asked here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
