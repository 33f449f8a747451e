/*
 * Parameters for listing channels in one category: the categoryId plus pageNumber and pageSize for
 * paging.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 根据分类获取频道列表参数
 */
public class GetProgramsByCategoryParams {

    public String categoryId;
    /**
     * Paging values are unchecked ints and are 0 when never set.
     */
    public int pageNumber;
    public int pageSize;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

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
