/*
 * Extends the shared base adapter with a method that appends one item to its data set.
 */
package com.solveren.weilian.plugins.map.adapter;

import android.content.Context;

import java.util.List;

/**
 * 地图列表适配器基类，在通用基类上增加单条添加
 */
public abstract class BaseAdapter extends com.solveren.weilian.basic.models.base.BaseAdapter
{
    public BaseAdapter(Context context)
    {
        super(context);
    }

    public BaseAdapter(Context context, List data)
    {
        super(context, data);
    }

    /**
     * 添加一条数据（直接加入数据集，子类的addData(Collection)逐条调用它）
     */
    @SuppressWarnings("unchecked")
    public void addData(Object item)
    {
        // Only appends to the list returned by getDataSet; nothing here triggers a refresh.
        getDataSet().add(item);
    }
}
