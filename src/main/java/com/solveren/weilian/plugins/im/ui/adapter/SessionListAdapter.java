/*
 * Binds each conversation in the session list to a row showing its avatar, title, last-message
 * preview, unread badge, send-status flag, edit flag, time and divider lines. Recycled rows keep
 * whatever the previous row set, so getView first resets divider visibility, text colors and
 * content text. Only after that reset does it apply position- and message-specific changes. The
 * title follows the same fallback and customer-service override as the search adapter, but a
 * remark lookup runs for every row. The list is held by reference and replaced through
 * setNoticeList.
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
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.SessionMessageVO;
import com.solveren.weilian.plugins.im.utils.DateUtils;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;

import java.util.List;

public class SessionListAdapter extends BaseAdapter {

	private Context mContext;
	private List<SessionMessageVO> sessionMsgList;
	private LayoutInflater mInflater;

	public SessionListAdapter(Context context, List<SessionMessageVO> sessionList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		sessionMsgList = sessionList;
	}

	public void setNoticeList(List<SessionMessageVO> inviteUsers) {
		sessionMsgList = inviteUsers;
		notifyDataSetChanged();
	}

	public List<SessionMessageVO> getSessionMsgList() {
		return sessionMsgList;
	}

	public int getCount() {
		return sessionMsgList.size();
	}

	public Object getItem(int position) {
		return sessionMsgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_view_session_listview_item, null);
			viewHolder = new ViewHolder();

			viewHolder.listSpliteLineHeader = (ImageView) convertView.findViewById(R.id.list_splite_line_header);
			viewHolder.listSpliteLineMiddle = (ImageView) convertView.findViewById(R.id.list_splite_line_middle);
			viewHolder.listSpliteLineFooter = (ImageView) convertView.findViewById(R.id.list_splite_line_footer);

			viewHolder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			viewHolder.itemIcon = (CircleImageView) convertView.findViewById(R.id.new_icon);
			viewHolder.newContent = (TextView) convertView.findViewById(R.id.new_content);
			viewHolder.newDate = (TextView) convertView.findViewById(R.id.new_date);

			viewHolder.sendMsgStatusFlag = (ImageView) convertView.findViewById(R.id.send_msg_status_flag);
			viewHolder.editFlag = (TextView) convertView.findViewById(R.id.edit_flag);

			viewHolder.unreadMsgCountBtn = (TextView) convertView.findViewById(R.id.unread_msg_count_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Before the divider logic, the header and footer lines are hidden, the middle line shown
		// and both text colors restored.
		SessionMessageVO message = sessionMsgList.get(position);
		//隐藏分割线
		viewHolder.listSpliteLineHeader.setVisibility(View.GONE);
		viewHolder.listSpliteLineMiddle.setVisibility(View.VISIBLE);
		viewHolder.listSpliteLineFooter.setVisibility(View.GONE);
		// These colors must be reset because missed-call rows switch them to the primary color
		// below, and a recycled row would otherwise keep it.
		viewHolder.newTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
		viewHolder.newContent.setTextColor(mContext.getResources().getColor(R.color.im_font_color_msg_content));
		// The first row shows the header line instead of the middle one, and the last row also
		// shows the footer. With 3 items, position 2 gets the middle and footer lines; a single
		// item gets the header and footer.
		if(position==0){
			viewHolder.listSpliteLineHeader.setVisibility(View.VISIBLE);
			viewHolder.listSpliteLineMiddle.setVisibility(View.GONE);
		}
		if(sessionMsgList!=null && sessionMsgList.size()>0){
			if(position==sessionMsgList.size()-1){
				viewHolder.listSpliteLineFooter.setVisibility(View.VISIBLE);
			}
		}

		String jid = message.cmJid;

		// Same customer-service override as in the search list: any jid containing "c_" has its
		// message object rewritten in place.
		if (message.cmJid.contains("c_")) {
			/* 客服头像资源 */
			message.avatarUrl="drawable://2130838223";
			message.friendNickName="客服";
		}

		if(!TextUtils.isEmpty(message.friendNickName)){
			viewHolder.newTitle.setText(message.friendNickName);
		}else if (!TextUtils.isEmpty(message.account)) {
			viewHolder.newTitle.setText(message.account);
		}else{
			viewHolder.newTitle.setText(SEIMSdkHelper.getUserNameByJid(jid));
		}
		// Runs for every row before the category switch; the setText calls in cases 16 and 32 come
		// after it.
		RemarkManager.getInstance().remarkLoad(message.cmJid,viewHolder.newTitle);

		switch (message.cmCategory) {
			case 8:

				/* 显示头像 */
				if (StringUtils.notEmpty(message.avatarUrl)) {
					String avatarUrl = message.avatarUrl;
					ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.itemIcon, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
				} else {
					viewHolder.itemIcon.setImageResource(R.drawable.basic_skin_icon_default_avatar_large);
				}


				break;
			case 16:
				/* 显示客服头像 */
				viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_06);
				viewHolder.newTitle.setText("客服");
				break;

			case 32:
				/* 加载头像 */
				if (message.isPersistent) { //判断是否为持久群  true 群组 false 邀请
					if (StringUtils.notEmpty(message.groupicon)) {
						String avatarUrl = message.groupicon;
						ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.itemIcon, DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
					} else {
						viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_03);
					}
				} else {
					viewHolder.itemIcon.setImageResource(R.drawable.im_skin_icon_contact_fixed_04);
				}
				/* 显示群组名字 */
				if (!TextUtils.isEmpty(message.roomName)) {
					viewHolder.newTitle.setText(message.roomName);
				} else {
					viewHolder.newTitle.setText(SEIMSdkHelper.getUserNameByJid(jid));
				}


				break;
			default:
				/* 默认头像 */
				viewHolder.itemIcon.setImageResource(R.drawable.basic_skin_icon_default_avatar_large);
				break;
		}

		// Counts from 1 to 99 show as the number and anything above shows " 99+ ", so 150 gives "
		// 99+ ". Zero or less hides the badge with INVISIBLE, which keeps its layout space.
		if (message.unRead > 0) {
			viewHolder.unreadMsgCountBtn.setVisibility(View.VISIBLE);
			if (message.unRead > 99) {
				viewHolder.unreadMsgCountBtn.setText(" 99+ ");
			} else {
				viewHolder.unreadMsgCountBtn.setText(String.valueOf(message.unRead));
			}
		} else {
			viewHolder.unreadMsgCountBtn.setVisibility(View.INVISIBLE);
		}


		// Only cmSentStatus 2 shows the status flag; every other value hides it.
		if (message.cmSentStatus == 2) {
			viewHolder.sendMsgStatusFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sendMsgStatusFlag.setVisibility(View.GONE);
		}

		boolean editFlagShow = false;
		// A non-empty property stored under the jid followed by "@#" turns the edit flag on.
		// Category 4 always turns it off again below.
		String editText = WeiLian.getProperty(jid + "@#");
		if (!TextUtils.isEmpty(editText)) {
			editFlagShow = true;
		}

		if (message.cmCategory == 4) {
			editFlagShow = false;
		}

		// Cleared first so that a shown edit flag or an unlisted cmType leaves the preview empty
		// instead of showing recycled text.
		viewHolder.newContent.setText("");
		if (editFlagShow) {
			viewHolder.editFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editFlag.setVisibility(View.GONE);
			// Types 1 and 4 show the body itself. Types 2, 5, 3, 13 and 10 use bracketed labels,
			// with 13 adding building and 10 adding the body. Types 7, 8, 9 and 11 share the
			// system label.
			if (message.cmType == 1) { // 文本消息
				if(!TextUtils.isEmpty(message.cmBody)){
					viewHolder.newContent.setText(message.cmBody);
				}

			}else if(message.cmType == 4){ // 音视频消息
				if(!TextUtils.isEmpty(message.cmBody)){
					viewHolder.newContent.setText(message.cmBody);
					// A call body containing "未接听" (not answered) colors both the title and the
					// preview with the primary color.
					if(message.cmBody.contains("未接听")){
						viewHolder.newTitle.setTextColor(mContext.getResources().getColor(R.color
								.basic_color_primary));
						viewHolder.newContent.setTextColor(mContext.getResources().getColor(R.color
								.basic_color_primary));
					}
				}
			}else if(message.cmType == 2){
				viewHolder.newContent.setText("[图片]");
			}else if(message.cmType == 5){
				viewHolder.newContent.setText("[文件]");
			}else if(message.cmType == 3){
				viewHolder.newContent.setText("[语音]");
			}else if(message.cmType==9
					|| message.cmType==11
					|| message.cmType==8
					|| message.cmType==7){ //系统类消息

				viewHolder.newContent.setText("[系统消息]");
			}else if(message.cmType == 13){
				viewHolder.newContent.setText("[位置]"+message.building);
			}else if(message.cmType == 10){
				viewHolder.newContent.setText("[提醒]"+message.cmBody);
			}

		}

		// Uses getHM when sendtime falls today, otherwise getMD.
		if (DateUtils.isToday(message.sendtime)) {
			viewHolder.newDate.setText(DateUtils.getHM(message.sendtime));
		} else {
			viewHolder.newDate.setText(DateUtils.getMD(message.sendtime));
		}


		return convertView;
	}

	/**
	 * Caches every child view of a session row so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		ImageView listSpliteLineHeader;
		ImageView listSpliteLineMiddle;
		ImageView listSpliteLineFooter;
		TextView newTitle;
		CircleImageView itemIcon;
		TextView newContent;
		TextView newDate;
		ImageView sendMsgStatusFlag;
		TextView editFlag;
		TextView unreadMsgCountBtn;
	}

	public interface OnSessionItemDeleteListener {
		public void delete(int pos);;

		public void call(int pos);;
	}

}
