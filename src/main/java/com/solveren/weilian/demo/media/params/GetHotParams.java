/*
 * Paging parameters for hot and newest on-demand lists, both plain ints defaulting to 0; the
 * hot-search parameters reuse them by extending this class.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 热门、最新点播参数
 */
public class GetHotParams {

    public int pageNumber;
    public int pageSize;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
