/*
 * Lists contact search results in a ListView, each row with a circular avatar, the contact name
 * and a divider under every row but the last. The list is kept by reference; setDataSource
 * replaces it and refreshes the rows. checkShow is stored and exposed but not read when rows are
 * built.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.List;

public class SearchContactorAdapter extends BaseAdapter {

	private List<ContactorVO> datasource;
	private Context mcontext;
	private boolean checkShow = false;
	
	public SearchContactorAdapter(Context context, List<ContactorVO> data) {
		this.mcontext = context;
		this.datasource = data;
	}
	
	public List<ContactorVO> getDatasource() {
		return this.datasource;
	}

	public boolean isCheckShow() {
		return checkShow;
	}

	public void setCheckShow(boolean checkShow) {
		this.checkShow = checkShow;
	}

	public void setDataSource(List<ContactorVO> data) {
		this.datasource = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.datasource.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datasource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row is inflated and its views are cached in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.im_view_search_contactor_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (CircleImageView)convertView.findViewById(R.id.im_search_user_icon);
			holder.tvNick = (TextView)convertView.findViewById(R.id.im_search_user_name);
			holder.line = convertView.findViewById(R.id.im_search_user_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactorVO items = this.datasource.get(position);
		holder.tvNick.setText(items.name);

		String avatar = items.iconUrl;
		if (TextUtils.isEmpty(avatar)) {
			avatar = "drawable://2130837625";
		}
		ImageLoader.getInstance().displayImage(avatar, holder.ivAvatar, DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());
		
		// The last row hides its divider, and both states are set because recycled rows keep the
		// old one; e.g. with 3 results, positions 0 and 1 show the line and position 2 hides it.
		if (position == (getCount() - 1)) {
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Static so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		CircleImageView ivAvatar;
		TextView tvNick;
		View line;
	}

}
