/*
 * Shows CallLogBean entries in a list, one recycled row per entry with name, number, call time and
 * duration. The list passed at construction or through setData is held directly, not copied, so
 * callers change rows by editing or replacing it and then calling notifyDataSetChanged. Null
 * becomes an empty list, so getCount never sees null.
 */
package com.solveren.weilian.basic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.ui.activity.voip.bean.CallLogBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通话记录列表：姓名、号码、通话时间、通话时长
 */
public class CallAdapter extends BaseAdapter {

	private Context mContext;
	private List<CallLogBean> mDatas;
	/**
	 * One formatter per adapter, used only from getView; the pattern gives minute precision, with
	 * no seconds.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public CallAdapter(Context context, List<CallLogBean> datas) {
		this.mContext = context;
		this.mDatas = datas == null ? new ArrayList<CallLogBean>() : datas;
	}

	public void setData(List<CallLogBean> datas) {
		this.mDatas = datas == null ? new ArrayList<CallLogBean>() : datas;
	}

	public List<CallLogBean> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the four TextViews are
		// looked up only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voip_item_call, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.call_name_tv);
			holder.numberTv = (TextView) convertView.findViewById(R.id.call_number_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.call_date_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.call_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallLogBean bean = mDatas.get(position);
		// 没有姓名时显示号码
		holder.nameTv.setText(TextUtils.isEmpty(bean.getName()) ? bean.getNumber() : bean.getName());
		holder.numberTv.setText(bean.getNumber());
		// A date of 0 or less shows empty text instead of a time at the epoch.
		holder.dateTv.setText(bean.getDate() > 0 ? mDateFormat.format(new Date(bean.getDate())) : "");
		if (TextUtils.isEmpty(bean.getPhoneTime())) {
			holder.timeTv.setVisibility(View.GONE);
		} else {
			// Set VISIBLE again explicitly because a recycled row may have been hidden for an
			// earlier entry without a duration.
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.timeTv.setText(bean.getPhoneTime());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTv;
		TextView numberTv;
		TextView dateTv;
		TextView timeTv;
	}
}
