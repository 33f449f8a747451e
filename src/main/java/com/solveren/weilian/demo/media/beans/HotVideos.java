package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 热门视频分页数据
 */
public class HotVideos implements Serializable {

    private static final long serialVersionUID = 1L;

    public NewVideoInfo[] items;
    public int totalItems;

    public NewVideoInfo[] getItems() {
        return items;
    }

    public void setItems(NewVideoInfo[] items) {
        this.items = items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
