/*
 * Renders Program items as rows with a picture, a name and a remark, using the shared
 * media_top_category_item_layout. Both constructors build one DisplayImageOptions before any row
 * is bound, and getView passes it to the Universal Image Loader singleton, which loads the picture
 * from Constants.IMAGEPREURL followed by the item's image path.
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
import com.solveren.weilian.demo.media.beans.Program;

import java.util.List;

public class ProgramsAdapter extends BaseAdapter {
	private DisplayImageOptions urlIconOptions;

	public ProgramsAdapter(Context context) {
		super(context);
		initDisPlayImageOptions();
	}

	public ProgramsAdapter(Context context,  List data) {
		super(context, data);
		initDisPlayImageOptions();
	}

	/**
	 * The same failure drawable serves the loading, empty-URI and error states, so a recycled row
	 * shows the placeholder rather than its earlier picture while the new one loads; results are
	 * cached in memory and on disk.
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
		// Inflation and view lookup happen only for a fresh row; recycled rows take their views
		// from the holder stored in the tag.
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
		Program program = (Program) getItem(position);
		// The load runs asynchronously, and the placeholder stays in the ImageView until the
		// picture arrives or fails.
		ImageLoader.getInstance().displayImage(Constants.IMAGEPREURL+program.getImage(), viewHolder.catetoryItemImg, urlIconOptions);
		viewHolder.categoryName.setText(program.name);
		viewHolder.categoryDesc.setText(program.getRemark());
		return convertView;
	}

	class ViewHolder {
		ImageView catetoryItemImg;
		TextView categoryName;
		TextView categoryDesc;
	}
}
