/*
 * Lists TopCategory items as rows with an icon, a name and a description in
 * media_top_category_item_layout. Each constructor prepares the image options before binding
 * starts, and getView hands them to the Universal Image Loader singleton along with
 * Constants.IMAGEPREURL plus the category's image path.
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
import com.solveren.weilian.demo.media.beans.TopCategory;

import java.util.List;

public class TopCategoryAdapter extends BaseAdapter{
	private DisplayImageOptions urlIconOptions;
	public TopCategoryAdapter(Context context) {
		super(context);
		initDisPlayImageOptions();
	}
	public TopCategoryAdapter(Context context,  List data) {
		super(context, data);
		initDisPlayImageOptions();
	}
	
	/**
	 * Loading, empty-URI and failure states all show the same drawable, so no row shows a stale
	 * picture while loading, and loaded icons are cached in memory and on disk.
	 */
	private void initDisPlayImageOptions() {
		urlIconOptions = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.im_skin_icon_imageload_failed)
         .showImageOnFail(R.drawable.im_skin_icon_imageload_failed)
         .showImageOnLoading(R.drawable.im_skin_icon_imageload_failed)
         .cacheInMemory(true)
         .cacheOnDisk(true)
         .build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The layout is inflated and searched only when no row is offered for reuse; otherwise the
		// cached holder in the tag supplies the views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.media_top_category_item_layout, null);
			viewHolder =new ViewHolder();
			viewHolder.catetoryItemImg = (ImageView) convertView.findViewById(R.id.category_item_icon);
			viewHolder.categoryName = (TextView) convertView.findViewById(R.id.category_item_title);
			viewHolder.categoryDesc = (TextView) convertView.findViewById(R.id.category_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TopCategory topCategory = (TopCategory) getItem(position);
		// The icon loads asynchronously; the name comes from the public field and the description
		// from its getter.
		ImageLoader.getInstance().displayImage(Constants.IMAGEPREURL+topCategory.getImage(), viewHolder.catetoryItemImg, urlIconOptions);
		viewHolder.categoryName.setText(topCategory.name);
		viewHolder.categoryDesc.setText(topCategory.getDescribe());
		return convertView;
	}
	
	class ViewHolder{
		ImageView catetoryItemImg;
		TextView categoryName;
		TextView categoryDesc;
	}
}
