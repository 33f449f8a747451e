/*
 * Builds one page of the emoji grid. The constructor cuts this page's slice out of the app's face
 * drawables. getView draws each slice entry, then blank cells when the slice is short, then a
 * delete key in the final cell. Every page reports the same cell count, so the last page keeps the
 * same grid layout.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solveren.common.utils.DensityUtil;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.common.Params;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页表情：前EMOTION_PAGESIZE格为本页表情（最后一页不足时留空），最后一格为删除键
 */
public class FaceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> faceList = new ArrayList<Integer>();
    private int mItemSize;

    public FaceAdapter(Context context, int page) {
        this.mContext = context;
        // Pages are cut in the order the face map's values() iterates. With a page size of 20,
        // page 2 takes indices 40 to 59, and a page past the end gets an empty slice.
        List<Integer> all = new ArrayList<Integer>(Params.getInstance().getFaceMap().values());
        int start = page * Params.EMOTION_PAGESIZE;
        int end = Math.min(start + Params.EMOTION_PAGESIZE, all.size());
        for (int i = start; i < end; i++) {
            faceList.add(all.get(i));
        }
        // Each cell is 40dp tall and uses one eighth of that as padding on every side.
        mItemSize = DensityUtil.dip2px(context, 40);
    }

    @Override
    public int getCount() {
        // 表情格 + 删除键
        return Params.EMOTION_PAGESIZE + 1;
    }

    @Override
    public Object getItem(int position) {
        // Blank cells and the delete key give null.
        return position < faceList.size() ? faceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = mItemSize / 8;
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            imageView = (ImageView) convertView;
        }
        if (position == Params.EMOTION_PAGESIZE) {
            imageView.setImageResource(R.drawable.im_skin_icon_face_delete);
        } else if (position < faceList.size()) {
            imageView.setImageResource(faceList.get(position));
        } else {
            // Clears a recycled cell so it does not keep an image from an earlier position.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
