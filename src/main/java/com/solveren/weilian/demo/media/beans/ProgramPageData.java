/*
 * Serializable page of Program channel entries with a total count; the count is its own int field,
 * not derived from the array length.
 */
package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 频道分页数据
 */
public class ProgramPageData implements Serializable {

    private static final long serialVersionUID = 1L;

    public Program[] items;
    public int totalItems;

    public Program[] getItems() {
        return items;
    }

    public void setItems(Program[] items) {
        this.items = items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
