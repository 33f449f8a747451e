/*
 * A list adapter that shows each item as its one-based rank and the name of the Program at that
 * position.
 */
package com.solveren.weilian.plugins.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.demo.media.beans.Program;

/**
 * 热门搜索列表：每行显示排名和节目名称
 */
public class VideoHotAdapter extends BaseAdapter {

    public VideoHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New row views get a ViewHolder tag and recycled views reuse it, so findViewById runs
        // once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.video_hot_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.rankTv = (TextView) convertView
                    .findViewById(R.id.video_hot_rank_tv);
            viewHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.video_hot_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to Program, so the data set must hold only Program objects.
        Program program = (Program) getItem(position);
        // Rank is position plus one, so position 0 shows 1.
        viewHolder.rankTv.setText(String.valueOf(position + 1));
        viewHolder.nameTv.setText(program.getName());
        return convertView;
    }

    class ViewHolder {
        TextView rankTv;
        TextView nameTv;
    }
}
