// Stand-in for Baidu's search SDK (served only with native libraries and a key check): a point's address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String mAddress;

    ReverseGeoCodeResult(String address) {
        error = ERRORNO.NO_ERROR;
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
