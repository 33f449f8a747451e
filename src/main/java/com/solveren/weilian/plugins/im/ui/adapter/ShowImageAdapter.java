/*
 * Shows Employee image URLs as square thumbnail cells, and a tap opens PhotoViewActivity on the
 * full list. Each cell is sized to 80dp in pixels and loads its URL with a "!WxH" suffix built
 * from that size. The click handler sends the unsuffixed URLs and the tapped index. The data
 * source starts as an empty list and is replaced only by non-null lists.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.DensityUtil;
import com.solveren.huanjing.R;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.weilian.plugins.im.models.Employee;

import java.util.ArrayList;
import java.util.List;

public class ShowImageAdapter extends BaseAdapter{
	private static final String TAG = "ShowImageAdapter"; 
	/**
	 * The 200 is overwritten in the constructor with 80dp converted to pixels for the current
	 * screen density.
	 */
	private int mImageSize = 200;
	private List<Employee> dataSource = new ArrayList<Employee>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Shared across getView calls, but each call assigns it before use, so it always refers to the
	 * row being bound.
	 */
	private ShowImageAdapter.ViewHolder holder;
	public ShowImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mImageSize = DensityUtil.dip2px(mContext, 80);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ShowImageAdapter.ViewHolder();
			convertView = mInflater.inflate(R.layout.im_image_item_layout,null);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			
			// Every cell gets the same square size, so the layout params are set once when the row
			// is inflated.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageSize, mImageSize);
			holder.img_item.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ShowImageAdapter.ViewHolder) convertView.getTag();
		}
		final Employee bean = dataSource.get(position);
		holder.img_delete.setVisibility(View.GONE);
		System.out.println("image url : " + bean.getCimgurl());
		// For example, at density 2 the size is 160, so the requested URL is the image URL
		// followed by "!160x160".
		ImageLoader.getInstance().displayImage(bean.getCimgurl() + "!" + mImageSize + "x" + mImageSize, holder.img_item);
		// The listener is set again on every bind so that a recycled row opens the viewer at its
		// current position, not an old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent photoViewIntent = new Intent(mContext,PhotoViewActivity.class);
				ArrayList<String> picUrls = new ArrayList<String>();
				int index=0;
				int currentIndex=0;
				int cbIndex = 0;
				// index and cbIndex advance together, so currentIndex ends equal to position;
				// tapping the third cell gives initIndex 2.
				for (Employee cb : dataSource) {
					if(cbIndex==position){
						currentIndex=index;
					}
					String url=cb.getCimgurl();
					picUrls.add(url);
					index++;
					cbIndex++;
				}
				photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
				photoViewIntent.putExtra("initIndex", currentIndex);
				photoViewIntent.putExtra("imageFileSaveName", true);
				photoViewIntent.putExtra("extra_long_click_image_save_file_name", "Huanjing");

				mContext.startActivity(photoViewIntent);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataSource.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A null list is ignored and the old one kept. notifyDataSetChanged is not called here, so the
	 * caller has to refresh the view.
	 */
	public void setDataSource(List<Employee> dataSource) {
		if(dataSource != null){
			this.dataSource = dataSource;
		}
	}
	public List<Employee> getDataSource(){
		return this.dataSource;
	}
	class ViewHolder{
		ImageView img_item, img_delete;
	}

}
