/*
 * Serializable record for one channel (programme) entry: its id, name, image, remark and creation
 * time, all plain strings exposed as public fields and through matching accessors.
 */
package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 频道（节目）
 */
public class Program implements Serializable {

    private static final long serialVersionUID = 1L;

    public String programId;
    public String name;
    public String image;
    public String remark;
    /**
     * Kept as an unparsed string; no date format is checked or converted here.
     */
    public String createTime;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
