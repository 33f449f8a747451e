package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 评论分页数据
 */
public class CommentPageData implements Serializable {

    private static final long serialVersionUID = 1L;

    public CommentInfo[] items;
    /**
     * items stays null unless set; totalItems defaults to 0.
     */
    public int totalItems;

    public CommentInfo[] getItems() {
        return items;
    }

    public void setItems(CommentInfo[] items) {
        this.items = items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
