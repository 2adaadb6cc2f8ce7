// Stand-in for Baidu's search SDK (served only with native libraries and a key check): a search's outcome.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
