/*
 * Shows video search results as rows with a thumbnail, title, creation time and remark, each taken
 * from a Program item. Thumbnails load through the Universal Image Loader singleton with options
 * built once per adapter, so every row shares the same placeholder and cache settings. Rows reuse
 * inflated views through a ViewHolder stored in the view's tag.
 */
package com.solveren.weilian.plugins.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.Constants;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.demo.media.beans.Program;
import com.solveren.weilian.plugins.video.widgets.WLVideoImageView;

import java.util.List;

public class VideoSearchResultAdapter extends BaseAdapter {

    private DisplayImageOptions urlIconOptions;

    /**
     * One drawable covers the empty, failed and still-loading cases. Images are cached both in
     * memory and on disk, so scrolling back reuses loaded thumbnails.
     */
    private void initDisPlayImageOptions() {
        urlIconOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.im_skin_icon_imageload_failed)
                .showImageOnFail(R.drawable.im_skin_icon_imageload_failed)
                .showImageOnLoading(R.drawable.im_skin_icon_imageload_failed)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Both constructors build the image options because getView passes them to every image load.
     */
    public VideoSearchResultAdapter(Context context, List data) {
        super(context, data);
        initDisPlayImageOptions();
    }

    public VideoSearchResultAdapter(Context context) {
        super(context);
        initDisPlayImageOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.video_search_result_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (WLVideoImageView) convertView
                    .findViewById(R.id.video_img);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.item_time);
            viewHolder.txtTV = (TextView) convertView
                    .findViewById(R.id.item_txt);
            viewHolder.txtPtitle = (TextView) convertView
                    .findViewById(R.id.item_txt2);

            viewHolder.contentView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Items must be Program instances, or this cast throws ClassCastException.
        Program program = (Program) getItem(position);
        viewHolder.txtTV.setText(program.name);
        viewHolder.time.setText(program.createTime);
        // The URL is the fixed prefix followed by the image path; an image path of a.jpg gives the
        // prefix with a.jpg appended.
        ImageLoader.getInstance().displayImage(Constants.IMAGEPREURL +
                program.getImage(), viewHolder.imageView, urlIconOptions);
        viewHolder.txtPtitle.setText(program.getRemark());
        return convertView;
    }

    public static class ViewHolder {
        View contentView;
        WLVideoImageView imageView;
        TextView txtTV, time;
        TextView txtPtitle;
    }

}
