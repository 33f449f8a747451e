/*
 * Shows related NewVideoInfo items as rows with a picture, a title and a remark, sharing
 * media_top_category_item_layout with the other category-style adapters. The display options are
 * built once in either constructor and reused by every getView call, which asks the Universal
 * Image Loader singleton to fetch Constants.IMAGEPREURL joined with the item's image path.
 */
package com.solveren.weilian.demo.media.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.Constants;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;

import java.util.List;

public class RelateAdapter extends BaseAdapter {
	private DisplayImageOptions urlIconOptions;

	public RelateAdapter(Context context, List data) {
		super(context, data);
		initDisPlayImageOptions();
	}

	public RelateAdapter(Context context) {
		super(context);
		initDisPlayImageOptions();
	}

	/**
	 * One placeholder drawable covers loading, an empty URI and failure, and pictures are kept in
	 * both the memory and disk caches so scrolling back does not refetch them.
	 */
	private void initDisPlayImageOptions() {
		urlIconOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.im_skin_icon_imageload_failed) // resource or drawable
				.showImageOnFail(R.drawable.im_skin_icon_imageload_failed) // resource or drawable
				.showImageOnLoading(R.drawable.im_skin_icon_imageload_failed) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three child views are looked up once; later binds of a
		// recycled row read them back from the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_top_category_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.catetoryItemImg = (ImageView) convertView.findViewById(R.id.category_item_icon);
			viewHolder.categoryName = (TextView) convertView.findViewById(R.id.category_item_title);
			viewHolder.categoryDesc = (TextView) convertView.findViewById(R.id.category_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewVideoInfo program = (NewVideoInfo) getItem(position);
		// The image request is asynchronous, so the row may first show the placeholder; title and
		// remark are then read straight from the item's public fields.
		ImageLoader.getInstance().displayImage(Constants.IMAGEPREURL + program.getImage(), viewHolder.catetoryItemImg, urlIconOptions);
		viewHolder.categoryName.setText(program.title);
		viewHolder.categoryDesc.setText(program.remark);
		return convertView;
	}

	class ViewHolder {
		ImageView catetoryItemImg;
		TextView categoryName;
		TextView categoryDesc;
	}
}
