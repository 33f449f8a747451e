/*
 * Builds the member rows of a chat room for a ListView; the list may also hold placeholder entries
 * whose owner is "del" or "add". delModel, set through setDelModel, switches the list into removal
 * mode: placeholder rows hide their container and real members show the chat_room_item_del view.
 * setDelModel does not call notifyDataSetChanged, so callers must refresh the list for the switch
 * to show. Each avatar loads through ImageLoader, with a fixed drawable fallback for each row kind
 * when iconUrl is empty.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public class RoomemberAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactorVO> mList;

	private boolean delModel = false;

	/**
	 * Both constructors keep only the context and the list; the type and userId arguments have no
	 * effect on the adapter.
	 */
	public RoomemberAdapter(Context context, List<ContactorVO> applist, int type) {
		this.mContext = context;
		this.mList = applist;
	}

	public RoomemberAdapter(Context context, List<ContactorVO> applist,
			String userId) {
		this.mContext = context;
		this.mList = applist;
	}

	public boolean isImgIsVisible() {
		return delModel;
	}

	/**
	 * 设置显示删除按钮
	 * @param imgIsVisible
	 */
	public void setDelModel(boolean imgIsVisible) {
		this.delModel = imgIsVisible;
	}

	public List<ContactorVO> getDataSource() {
		return this.mList;
	}

	/**
	 * Replaces the list by reference and refreshes every visible row.
	 */
	public void setDataSource(List<ContactorVO> applist) {
		this.mList = applist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id follows the slot, not the member, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final ContactorVO appInfo = mList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.im_view_room_member_item,null);
			viewHolder = new ViewHolder();
			viewHolder.tvImageView = (ImageView) convertView.findViewById(R.id.chat_room_item_icon);
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.chat_room_item_name);
			viewHolder.msg_item_paopao = (TextView) convertView.findViewById(R.id.chat_room_item_del);
			viewHolder.contview = convertView.findViewById(R.id.rl_subscribe);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String avatar;
		// owner is tested by calling equals on the field itself, so every entry must carry a
		// non-null owner.
		if (appInfo.owner.equals("del")) {// 将删除按钮融入成员列表
			viewHolder.tvNick.setText("");
			viewHolder.tvNick.setVisibility(View.GONE);
			avatar = appInfo.iconUrl;
			if (TextUtils.isEmpty(avatar)) {
				avatar = "drawable://2130838349";
			}
			viewHolder.msg_item_paopao.setVisibility(View.GONE);
            // In removal mode the placeholder's rl_subscribe container is hidden, so only real
            // members stay visible.
            if (this.delModel) {
                viewHolder.contview.setVisibility(View.GONE);
            }else{
                viewHolder.contview.setVisibility(View.VISIBLE);
            }
		}else if (appInfo.owner.equals("add")) {// 将添加按钮融入成员列表
			viewHolder.tvNick.setText("");
			viewHolder.tvNick.setVisibility(View.GONE);
			avatar = appInfo.iconUrl;
			if (TextUtils.isEmpty(avatar)) {
				avatar = "drawable://2130837588";
			}
			viewHolder.msg_item_paopao.setVisibility(View.GONE);
			if (this.delModel) {
				viewHolder.contview.setVisibility(View.GONE);
			}else{
				viewHolder.contview.setVisibility(View.VISIBLE);
			}
		} else {// 其他人的信息
			viewHolder.tvNick.setText(appInfo.name);
			viewHolder.tvNick.setVisibility(View.VISIBLE);
			avatar = appInfo.iconUrl;
			if (TextUtils.isEmpty(avatar)) {
				avatar = "drawable://2130837624";
			}
            // Real members always keep their container visible; delModel toggles only their
            // chat_room_item_del view.
            if (this.delModel) {
                viewHolder.msg_item_paopao.setVisibility(View.VISIBLE);
            }else{
                viewHolder.msg_item_paopao.setVisibility(View.GONE);
            }
			viewHolder.contview.setVisibility(View.VISIBLE);
		}
		
		// 加载备注名
		RemarkManager.getInstance().remarkLoad(appInfo.userJid,viewHolder.tvNick);
		// The avatar string is either the entry's iconUrl or the fallback chosen by the branch
		// above, so it is never empty here.
		ImageLoader.getInstance().displayImage(avatar, viewHolder.tvImageView, DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());

		return convertView;
	}

	/**
	 * Caches a row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView tvImageView;
		TextView tvNick;
		TextView msg_item_paopao;
		View contview;
	}

}
