package com.solveren.weilian.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.demo.bean.EcoSubBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的子项网格
 */
public class EcoSystemGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EcoSubBean> subBeans = new ArrayList<EcoSubBean>();

    public EcoSystemGridViewAdapter(Context _context) {
        inflater = LayoutInflater.from(_context);
    }

    /**
     * 替换数据并刷新
     */
    public void autoNotifiDataSetChanged(List<EcoSubBean> _subBeans) {
        // A null list becomes an empty one so getCount never hits null; a non-null list is kept by
        // reference, not copied.
        subBeans = _subBeans != null ? _subBeans : new ArrayList<EcoSubBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return subBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.demo_view_ecosystem_gridview_item, null);
            nameView = (TextView) convertView.findViewById(R.id.name);
            // The tag holds the TextView so recycled rows skip findViewById; the cast below holds
            // only for rows built by this method.
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        nameView.setText(subBeans.get(position).name);
        return convertView;
    }
}
