/*
 * Gives subclasses a typed handle, mList, on the data set BaseAdapter already owns, plus a
 * replace-all helper.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.app.Activity;

import com.solveren.weilian.basic.models.base.BaseAdapter;

import java.util.List;

/**
 * 持有一个类型化列表的适配器基类，数据集沿用BaseAdapter的列表
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    @SuppressWarnings("unchecked")
    public ArrayListAdapter(Activity context) {
        super(context);
        // mList is whatever getDataSet returned, cast without copying.
        mList = (List<T>) getDataSet();
    }

    /**
     * 替换全部数据，调用方随后notifyDataSetChanged
     */
    public void setList(List<T> list) {
        // Clears before adding, so the new items replace the old ones rather than append to them.
        removeAll();
        addData(list);
    }
}
