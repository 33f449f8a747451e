package com.solveren.weilian.plugins.im.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以List为数据源的适配器基类：setList直接使用调用者的列表，修改列表后需调用notifyDataSetChanged
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;

    protected List<T> mList = new ArrayList<T>();

    public ArrayListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
