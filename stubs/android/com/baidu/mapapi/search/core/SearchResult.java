// Stand-in for the Baidu search SDK's SearchResult: the error code of an answer.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public SearchResult.ERRORNO error = ERRORNO.NO_ERROR;
}
