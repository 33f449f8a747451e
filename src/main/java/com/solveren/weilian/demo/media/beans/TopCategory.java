/*
 * Serializable record for one TV channel category, holding its id, name, image and description as
 * plain strings, public and also reachable through accessors.
 */
package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 电视频道分类
 */
public class TopCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String categoryId;
    public String name;
    public String image;
    /**
     * The accessors for this field are getDescribe and setDescribe, following the field name as
     * written.
     */
    public String describe;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
