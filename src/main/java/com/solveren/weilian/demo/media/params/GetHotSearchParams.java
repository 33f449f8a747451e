package com.solveren.weilian.demo.media.params;

/**
 * 热门搜索参数
 */
public class GetHotSearchParams {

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
