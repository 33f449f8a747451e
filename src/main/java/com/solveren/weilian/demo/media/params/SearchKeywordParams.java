/*
 * Parameters for a keyword search: the search text, an enterpriseCode and a categoryId, plus
 * pageNumber and pageSize for paging.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 关键字搜索参数
 */
public class SearchKeywordParams {

    /**
     * The keyword itself is carried in this field called name.
     */
    public String name;
    public String enterpriseCode;
    public String categoryId;
    /**
     * Paging values are plain ints, 0 by default, with no checks here.
     */
    public int pageNumber;
    public int pageSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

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
