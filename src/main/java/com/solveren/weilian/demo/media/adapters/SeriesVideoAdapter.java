/*
 * Draws one button per item, labelled with its episode number counted from one, and marks the
 * selected episode with its own background and red text. The selection is kept in currentIndex,
 * which starts at 0, so the first episode is marked until setCurrentIndex is called.
 */
package com.solveren.weilian.demo.media.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.base.BaseAdapter;

import java.util.List;

public class SeriesVideoAdapter extends BaseAdapter{

	private int seriesCount;
	private int currentIndex = 0;
	public SeriesVideoAdapter(Context context) {
		super(context);
	}
	public SeriesVideoAdapter(Context context,  List data) {
		super(context, data);
	}

	/**
	 * A full redraw is needed because both the old and the new selected button must change their
	 * look.
	 */
	public void setCurrentIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.video_series_item_layout, null);
			viewHolder =new ViewHolder();
			viewHolder.seriesTv = (TextView) convertView.findViewById(R.id.series_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// episode numbers are shown starting from 1
		viewHolder.seriesTv.setText((position+1)+"");
		// Both branches set the background and the text color, so a recycled button never keeps an
		// old highlight. An index outside the item range leaves every button unselected.
		if(position == currentIndex){
			viewHolder.seriesTv.setBackgroundResource(R.drawable.video_serires_selected_icon);
			viewHolder.seriesTv.setTextColor(Color.parseColor("#de4025"));
		}else{
			viewHolder.seriesTv.setBackgroundResource(R.drawable.video_series_not_selected_icon);
			viewHolder.seriesTv.setTextColor(Color.parseColor("#636466"));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView seriesTv;
	}
	
}
