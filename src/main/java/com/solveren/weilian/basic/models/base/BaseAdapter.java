/*
 * List adapter base that owns one list. It reports the list's size and items by position and uses
 * the position itself as the item id. Subclasses still provide getView. addData and removeAll
 * change the list without calling notifyDataSetChanged, so callers must notify the view
 * themselves.
 */
package com.solveren.weilian.basic.models.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类，持有数据集
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

    protected Context mContext;

    /**
     * The constructor and addData copy elements into this list. getDataSet returns it directly, so
     * edits made through that reference change what the adapter shows.
     */
    private final List mDataSet = new ArrayList();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public BaseAdapter(Context context, List data) {
        this(context);
        if (data != null) {
            mDataSet.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException when the position is outside 0 to size minus one.
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items are inserted or removed before
        // it.
        return position;
    }

    public void addData(Collection data) {
        if (data != null) {
            mDataSet.addAll(data);
        }
    }


    public void removeAll() {
        mDataSet.clear();
    }

    public List getDataSet() {
        return mDataSet;
    }
}
