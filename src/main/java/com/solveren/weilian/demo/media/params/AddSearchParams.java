/*
 * Parameter holder for adding a search record, carrying only the programId string.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 添加搜索记录参数
 */
public class AddSearchParams {

    public String programId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
