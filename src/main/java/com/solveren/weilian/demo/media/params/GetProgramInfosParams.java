/*
 * Parameter holder for fetching the programmes of one channel, identified only by its programId.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 根据频道获取节目参数
 */
public class GetProgramInfosParams {

    public String programId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
