/*
 * Binds a program guide of LiveVideoMenu items to list rows, showing each item's name and start
 * time and marking the one airing now. A row counts as airing when the clock is at or past its own
 * start time and before the start time of the following item, so the result depends on list order.
 * The last item has no successor and stays live from its start onward. While binding the airing
 * row, the adapter writes that window into the bottom bar of the WLVideoLayout given through
 * setSeVideoLayout, so that layout has to be set before the list is shown.
 */
package com.solveren.weilian.demo.media.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.models.base.BaseAdapter;
import com.solveren.weilian.demo.media.beans.LiveVideoMenu;
import com.solveren.weilian.plugins.video.utils.StringUtils;
import com.solveren.weilian.plugins.video.widgets.WLVideoLayout;

import java.util.List;

public class NewVideoLiveAdapter extends BaseAdapter{
	public int currentIndex = -1;
	public WLVideoLayout seVideoLayout;
	public WLVideoLayout getSeVideoLayout() {
		return seVideoLayout;
	}

	public void setSeVideoLayout(WLVideoLayout seVideoLayout) {
		this.seVideoLayout = seVideoLayout;
	}

	public NewVideoLiveAdapter(Context context) {
		super(context);
	}

	public NewVideoLiveAdapter(Context context,  List data) {
		super(context, data);
	}

	public void setCurrentIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched for its child views; a recycled row reuses the
		// ViewHolder kept in its tag, so the ids here must exist in
		// video_live_program_item_layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.video_live_program_item_layout, null);
			viewHolder =new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.video_live_program_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.video_live_program_title_tv);
			viewHolder.program = (TextView) convertView.findViewById(R.id.video_live_program_name_tv);
			viewHolder.liveLayout = (RelativeLayout) convertView.findViewById(R.id.video_on_live_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LiveVideoMenu bean = (LiveVideoMenu) getItem(position);
		// Stays null for the last position, which is why both branches below compare position with
		// getCount() - 1 before reading it.
		LiveVideoMenu beanNext = null;
		if(position<getCount()-1){
			beanNext = (LiveVideoMenu) getItem(position+1);
		}
		viewHolder.title.setText(bean.getName());
		viewHolder.program.setText(bean.getStartTime());
		// One clock reading per row keeps both comparisons consistent. For example, if this item
		// starts at 20:00 and the next at 21:00, a clock of 20:30 gives a non-negative first
		// difference and a negative second one, so the row is drawn as live.
		long time = System.currentTimeMillis();
		if(position<getCount()-1){
			if(time-StringUtils.getFullTimeNew(bean.getStartTime())>=0&&time-StringUtils.getFullTimeNew(beanNext.getStartTime())<0){
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_on_live_color));
				viewHolder.program.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_on_live_color));
				// The bottom bar gets both ends of the airing window in the same converted form
				// used in the comparison, and it is written again each time this row is bound.
				seVideoLayout.getSeVideoBottomBar().setStartTime(StringUtils.getFullTimeNew(bean.getStartTime()));
				seVideoLayout.getSeVideoBottomBar().setEndTime(StringUtils.getFullTimeNew(beanNext.getStartTime()));
				viewHolder.liveLayout.setVisibility(View.VISIBLE);
			}else{
				// Every branch sets the badge visibility and both text colors, so a recycled row
				// that was live before is fully reset.
				viewHolder.liveLayout.setVisibility(View.GONE);
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_not_on_live_color));
				viewHolder.program.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_not_on_live_color));
			}
		}else{
			// The final item has no end bound: it is live once its start time has passed, and only
			// the start time is sent to the bottom bar, with no end time written here.
			if(time-StringUtils.getFullTimeNew(bean.getStartTime())>=0){
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_on_live_color));
				viewHolder.program.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_on_live_color));
				seVideoLayout.getSeVideoBottomBar().setStartTime(StringUtils.getFullTimeNew(bean.getStartTime()));
				viewHolder.liveLayout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.liveLayout.setVisibility(View.GONE);
				viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_not_on_live_color));
				viewHolder.program.setTextColor(mContext.getResources().getColor(R.color.video_program_guide_item_not_on_live_color));
			}
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder{
		ImageView image;
		TextView title;
		TextView program;
		RelativeLayout liveLayout;
	}
}
