/*
 * Adapter that turns a list of chat MessageBean objects into rows of a ListView, each row showing
 * a received, sent or system message body. refreshList precomputes which rows show a date header,
 * then getView picks the body by cmDirection and the content layout by cmType, loading avatars and
 * pictures through ImageLoader. Taps and long presses are reported to the
 * ListViewItemClickListener set by setListener as an action code plus the message, while photo and
 * video taps start activities directly. Tapping an unread received voice message first clears its
 * delivery status in SEIMSdk and in the bean.
 */
package com.solveren.weilian.plugins.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.common.utils.DensityUtil;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.common.Params;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.MessageBean;
import com.solveren.weilian.plugins.im.utils.DateUtils;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.ListViewItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the list it is given by reference, so changes made to that list by the caller show up on
 * the next getView.
 */
public class ChatListAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBean> chatMessageBeans;
	private LayoutInflater inflater;
	/**
	 * Starts at 200 but the constructor replaces it with 120 dp converted to pixels for the
	 * current screen density.
	 */
	private int mImageSize = 200;

	/**
	 * Action codes passed as the third argument of listener.onItemClick; each tap handler in
	 * getView picks one, so the eight values must stay distinct for the listener to tell the
	 * actions apart.
	 */
	private static int gofriendInfo = 0;
	private static int resendMsg = 1;
	private static int gouserInfo = 2;
	private static int resCall = 3;
	private static int playloaclvoice = 4;
	private static int playremotevoice = 5;
	private static int forward = 6;
	private static int golocalation = 7;

	/**
	 * Result codes of checkServer; checkServer returns 0 when the JID matches neither customer
	 * account.
	 */
	private int CUSTOMER_JID = 1;
	private int CUSTOMER_CRM_JID = 2;
	// 客户公司JID默认使用的
	private int customerIcon = R.drawable.im_skin_icon_contact_fixed_06;
	/**
	 * Both customer icons start as the same drawable until setCustomerIcon or setCustomerCrmIcon
	 * supplies another one.
	 */
	private int customerCrmIcon = R.drawable.im_skin_icon_contact_fixed_06;

	/**
	 * May stay null; every handler checks it before calling, so rows work without a listener but
	 * taps do nothing apart from photo and video viewing.
	 */
	private ListViewItemClickListener listener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param items
	 */
	public ChatListAdapter(Context context, List<MessageBean> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		chatMessageBeans = items;
		// Converts 120 dp to pixels for the current screen density.
		mImageSize = DensityUtil.dip2px(context, 120);
	}

	public void setListener(ListViewItemClickListener listen) {
		listener = listen;
	}

	/**
	 * Replaces the list, recomputes each message's date header flag and redraws. Messages are
	 * walked in list order, and a header shows only on the first message of a run with the same
	 * formatted date. Example: send times on day A, day A, day B give labels A, A, B and flags
	 * true, false, true.
	 */
	public void refreshList(List<MessageBean> items) {
		chatMessageBeans = items;
		String lastDate = null;
		for (MessageBean cmBean : chatMessageBeans) {
			String strReceiveTime = cmBean.getSendtime();
			if (StringUtils.notEmpty(strReceiveTime)) {

				String strFormatDate = DateUtils.formatChatDate(strReceiveTime);
				// lastDate is null for the first dated message, so equals returns false and that
				// message always gets a header.
				if (strFormatDate.equals(lastDate)) {
					cmBean.setDateTimeViewVisibility(false);
					// Hidden headers keep the raw send time rather than the formatted label;
					// getView never shows it because the header is gone.
					cmBean.setFormatDateTime(cmBean.getSendtime());
				} else {
					cmBean.setDateTimeViewVisibility(true);
					cmBean.setFormatDateTime(strFormatDate);

				}

				// Updated only for messages with a send time, so a message with an empty time does
				// not break a run of equal dates.
				lastDate = strFormatDate;
			} else {
				// A message without a send time never shows a header.
				cmBean.setDateTimeViewVisibility(false);
				cmBean.setFormatDateTime("");
			}
		}
		// Must come after the flags are set, or rows would redraw with the previous flags.
		this.notifyDataSetChanged();
	}

	public List<MessageBean> getImMessages() {
		return chatMessageBeans;
	}

	/**
	 * Unlike refreshList this neither recomputes date headers nor redraws, so the caller has to
	 * call notifyDataSetChanged or use refreshList instead.
	 */
	public void setImMessages(List<MessageBean> cmessages) {
		this.chatMessageBeans = cmessages;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so the ListView never calls getItem or getView on it.
		return chatMessageBeans == null ? 0 : chatMessageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when messages are inserted above a row.
		return position;
	}

	/**
	 * Caches the subviews of one inflated im_item_chat row and is stored as the row's tag. Because
	 * rows are recycled across messages, getView has to set the visibility and text of the
	 * subviews for each message or values from the previous message stay visible.
	 */
	public class ViewHolder {

		public View linearLayout_receive;
		public RelativeLayout remoteMsgBodyLayout;
		public RelativeLayout localMsgBodyLayout;
		public RelativeLayout systemMsgBodyLayout;
		public TextView msgDateView;

		public TextView remoteUserMsgContainerView;
		public CircleImageView remoteUserAvatarView;

		public TextView localUserMsgContainerView;
		public CircleImageView localUserAvatarView;
		public ImageView sendFailFlagView;
		public ImageView localImageFile;
		public ImageView remoteImageFile;
		public ProgressBar sendingProgressBar;
		public ImageView localUserAvFlag;
		public TextView friendnickname;
		public TextView systemContent;
		public LinearLayout localvoiceFile;
		public LinearLayout remotevoiceFile;
		public ImageView localplayvoice;
		public ImageView remoteplayvoice;
		public TextView remotevoicetime;
		public TextView localvoicetime;
		public ImageView DeliveryStatus;
		public LinearLayout remotelocation;
		public LinearLayout locallocation;
		public TextView remotelocationname;
		public TextView remotelocationdetail;
		public TextView locallocationname;
		public TextView locallocationdetail;
	}

	// 判断当前服务器
	private int checkServer(String tjid) {

		int returnVal = 0;

		if (tjid.equals(WeiLian.getProperty("customer"))) {
			returnVal = CUSTOMER_JID;
		} else if (tjid.equals(WeiLian.getProperty("customerCrm"))) {
			returnVal = CUSTOMER_CRM_JID;
		} else if (tjid.equals("c_szxy@suneeedev")) {
			returnVal = CUSTOMER_JID;
		}

		return returnVal;

	}

	/**
	 * Zero or negative resource ids are ignored and the previous icon is kept.
	 */
	public void setCustomerIcon(int resId) {
		if (resId > 0) {
			customerIcon = resId;
		}

	}

	/**
	 * Same rule as setCustomerIcon: ids of zero or less leave the current icon in place.
	 */
	public void setCustomerCrmIcon(int resId) {
		if (resId > 0) {
			customerCrmIcon = resId;
		}
	}

	/**
	 * Builds or rebinds one row: received messages fill the remote body, anything else fills the
	 * local body, and system types switch to the system body. All click listeners are set again on
	 * every bind so that they capture the message for this position, not the one the recycled row
	 * showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MessageBean message = chatMessageBeans.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A fresh row is inflated without a parent and each subview is looked up once into the
			// holder; recycled rows skip this and read the holder back from the tag.
			convertView = inflater.inflate(R.layout.im_item_chat, null);
			viewHolder = new ViewHolder();

			viewHolder.remoteMsgBodyLayout = (RelativeLayout) convertView
					.findViewById(R.id.remote_msg_body_layout);
			viewHolder.localMsgBodyLayout = (RelativeLayout) convertView
					.findViewById(R.id.local_msg_body_layout);
			viewHolder.systemMsgBodyLayout = (RelativeLayout) convertView
					.findViewById(R.id.system_msg_body_layout);
			viewHolder.msgDateView = (TextView) convertView
					.findViewById(R.id.message_date);

			viewHolder.remoteUserMsgContainerView = (TextView) convertView
					.findViewById(R.id.remote_user_msg_container);
			viewHolder.remoteUserAvatarView = (CircleImageView) convertView
					.findViewById(R.id.remote_user_head_view);
			viewHolder.localUserMsgContainerView = (TextView) convertView
					.findViewById(R.id.local_user_msg_container);
			viewHolder.localUserAvatarView = (CircleImageView) convertView
					.findViewById(R.id.local_user_head_view);
			viewHolder.sendFailFlagView = (ImageView) convertView
					.findViewById(R.id.send_fail_flag);
			viewHolder.sendingProgressBar = (ProgressBar) convertView
					.findViewById(R.id.sending_flag);

			viewHolder.localUserAvFlag = (ImageView) convertView
					.findViewById(R.id.local_user_av_flag);
			viewHolder.friendnickname = (TextView) convertView
					.findViewById(R.id.friendnickname);
			viewHolder.systemContent = (TextView) convertView
					.findViewById(R.id.system_content);
			viewHolder.localImageFile = (ImageView) convertView
					.findViewById(R.id.local_user_msg_imagefile);
			viewHolder.remoteImageFile = (ImageView) convertView
					.findViewById(R.id.remote_user_msg_imagefile);
			viewHolder.localvoiceFile = (LinearLayout) convertView
					.findViewById(R.id.local_user_msg_voice);
			viewHolder.remotevoiceFile = (LinearLayout) convertView
					.findViewById(R.id.remote_user_msg_voice);
			viewHolder.localplayvoice = (ImageView) convertView
					.findViewById(R.id.image_local_playvoice);
			viewHolder.remoteplayvoice = (ImageView) convertView
					.findViewById(R.id.image_remote_playvoice);
			viewHolder.DeliveryStatus = (ImageView) convertView
					.findViewById(R.id.image_remote_readimg);
			viewHolder.remotevoicetime = (TextView) convertView
					.findViewById(R.id.txt_remotevoice_time);
			viewHolder.localvoicetime = (TextView) convertView
					.findViewById(R.id.txt_localvoice_time);

			viewHolder.remotelocation = (LinearLayout) convertView
					.findViewById(R.id.remote_user_msg_location);
			viewHolder.locallocation = (LinearLayout) convertView
					.findViewById(R.id.local_user_msg_location);
			viewHolder.remotelocationname = (TextView) convertView
					.findViewById(R.id.remote_user_msg_locationname);
			viewHolder.remotelocationdetail = (TextView) convertView
					.findViewById(R.id.remote_user_msg_locationdetail);
			viewHolder.locallocationname = (TextView) convertView
					.findViewById(R.id.local_user_msg_locationname);
			viewHolder.locallocationdetail = (TextView) convertView
					.findViewById(R.id.local_user_msg_locationdetail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Starts as the conversation JID; in group rooms it is switched to the sender's JID, which
		// is then used for the name lookup and the image tag.
		String tjid = message.getCmJid();

		// Uses the flag computed by refreshList; if only setImMessages was used, the flag is
		// whatever the bean already held.
		if (message.isDateTimeViewVisibility()) {
			viewHolder.msgDateView.setVisibility(View.VISIBLE);
			viewHolder.msgDateView.setText(message.getFormatDateTime());
		} else {
			viewHolder.msgDateView.setVisibility(View.GONE);
		}
		// Direction 0 is a received message; every other value is drawn as one the user sent.
		if (message.getCmDirection() == 0) {// 收到的消息

			String avatar = message.getUser_avatar();

			if (StringUtils.isEmpty(avatar)) {
				avatar = "drawable://" + R.drawable.default_headimg;
			}

			// Customer accounts always get the configured icon, overriding any avatar URL the
			// message carried.
			if (checkServer(message.cmJid) == CUSTOMER_JID) {
				avatar = "drawable://" + customerIcon;
			} else if (checkServer(message.cmJid) == CUSTOMER_CRM_JID) {
				avatar = "drawable://" + customerCrmIcon;
			}

			ImageLoader.getInstance().displayImage(avatar,
					viewHolder.remoteUserAvatarView,
					DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());

			// Room messages show the sender's nickname and switch tjid to the sender; one-to-one
			// rows hide it, but its text is still set below.
			if (SEIMSdkHelper.isRoomJid(tjid)) {
				tjid = message.cmUserJid;
				viewHolder.friendnickname.setVisibility(View.VISIBLE);
			} else {
				viewHolder.friendnickname.setVisibility(View.GONE);
			}
			// Name order: the cached contact's name, else the user name taken from the JID when
			// the contact is cached; for uncached senders, the message's friendNickName, else the
			// user name from the JID.
			HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
			if (map != null
					&& map.containsKey(SEIMSdkHelper.getUserNameByJid(tjid))) {
				ContactorVO cvo = map.get(SEIMSdkHelper.getUserNameByJid(tjid));
				if (StringUtils.notEmpty(cvo.name)) {
					viewHolder.friendnickname.setText(cvo.name);
				} else {
					viewHolder.friendnickname.setText(SEIMSdkHelper
							.getUserNameByJid(tjid));
				}
			} else {
				if (StringUtils.notEmpty(message.friendNickName)) {
					viewHolder.friendnickname.setText(message.friendNickName);
				} else {
					viewHolder.friendnickname.setText(SEIMSdkHelper
							.getUserNameByJid(tjid));
				}
			}

			// Called after the fallback text is set, with the sender JID from the message rather
			// than tjid.
			RemarkManager.getInstance().remarkLoad(message.cmUserJid,
					viewHolder.friendnickname);

			viewHolder.remoteUserAvatarView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onItemClick(v, message, gofriendInfo);
							}
						}
					});

			viewHolder.friendnickname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, message, gofriendInfo);
					}
				}
			});

			viewHolder.remoteUserMsgContainerView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (listener != null) {
								listener.onItemClick(v, message, resCall);

							}
						}
					});
			// Resets the three bodies and the location block for this message, since the recycled
			// row may have shown another kind of message.
			viewHolder.remoteMsgBodyLayout.setVisibility(View.VISIBLE);
			viewHolder.localMsgBodyLayout.setVisibility(View.GONE);
			viewHolder.systemMsgBodyLayout.setVisibility(View.GONE);
			viewHolder.remotelocation.setVisibility(View.GONE);
			// The body is converted to a spannable at scale 0.8 and given LinkMovementMethod so
			// links inside it respond to taps; an empty body leaves the view's previous text
			// untouched.
			if (StringUtils.notEmpty(message.getCmBody())) {

				viewHolder.remoteUserMsgContainerView.setText(Params
						.getInstance().convertNormalStringToSpannableString(
								context, message.getCmBody(), 0.8f));
				viewHolder.remoteUserMsgContainerView
						.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Types 2 and 12 share the image view; the click handler below treats 2 as a photo and
			// 12 as a video opened with the video/mp4 type.
			if (message.getCmType() == 2 || message.getCmType() == 12) {
				viewHolder.remoteImageFile.setVisibility(View.VISIBLE);
				viewHolder.remotevoiceFile.setVisibility(View.GONE);
				viewHolder.remoteUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);
				if (StringUtils.notEmpty(message.downloadURL)
						&& StringUtils.notEmpty(message.key)) {
					// The display URI is downloadURL followed by key; both must be non-empty to
					// try loading.
					String filePath = message.downloadURL + message.key;

					String tfp = "";
					if (filePath.contains("http://") || filePath.contains("https://")) {
						tfp = filePath;
					} else if (filePath.contains("drawable://")) {
						filePath = filePath.substring(11);
						tfp = "drawable://"
								+ context.getResources().getIdentifier(
										filePath, "drawable",
										context.getPackageName());
					} else {
						tfp = "file://" + filePath;
					}

					ImageLoader.getInstance().displayImage(
							tfp,
							viewHolder.remoteImageFile,
							DisplayImageOptionsUtil
									.getMessageImageFileDisplayIO());

				} else {
					// Without a URL the whole image area is hidden, though the failure drawable is
					// still put into the image view.
					viewHolder.remoteImageFile.setVisibility(View.GONE);
					viewHolder.remoteUserMsgContainerView
							.setVisibility(View.GONE);
					viewHolder.remotevoiceFile.setVisibility(View.GONE);
					viewHolder.remotelocation.setVisibility(View.GONE);
					viewHolder.remoteImageFile
							.setImageResource(R.drawable.im_aio_image_fail_round);
				}
			} else if (message.getCmType() == 1) {
				viewHolder.remoteImageFile.setVisibility(View.GONE);
				viewHolder.remotevoiceFile.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);
				viewHolder.remoteUserMsgContainerView.setVisibility(View.VISIBLE);
				CharSequence msgemostr = message.getMsgEmotionStr();
				if (StringUtils.notEmpty(msgemostr)) {
					viewHolder.remoteUserMsgContainerView.setText(msgemostr);
				}

			} else if (message.getCmType() == 3) {
				viewHolder.remoteImageFile.setVisibility(View.GONE);
				viewHolder.remotevoiceFile.setVisibility(View.VISIBLE);
				viewHolder.remoteUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);

				if (message.cmDeliveryStatus == 1) {
					viewHolder.DeliveryStatus.setVisibility(View.VISIBLE);
				} else {
					viewHolder.DeliveryStatus.setVisibility(View.GONE);
				}

				viewHolder.remotevoicetime.setText(message.desc + "''");

			} else if (message.getCmType() == 8
					|| message.getCmType() == 7
					|| message.getCmType() == 11
					|| message.getCmType() == 9
					|| message.getCmType() == 10) {
				// 系统消息
				viewHolder.msgDateView.setVisibility(View.GONE);
				viewHolder.remotevoiceFile.setVisibility(View.GONE);
				viewHolder.remoteMsgBodyLayout.setVisibility(View.GONE);
				viewHolder.localMsgBodyLayout.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);
				viewHolder.systemMsgBodyLayout.setVisibility(View.VISIBLE);
				viewHolder.systemContent.setText(message.getCmBody());
			} else if (message.getCmType() == 13) {
				viewHolder.remoteImageFile.setVisibility(View.GONE);
				viewHolder.remotevoiceFile.setVisibility(View.GONE);
				viewHolder.remoteUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.VISIBLE);
				viewHolder.remotelocationname.setText(message.building);
				viewHolder.remotelocationdetail.setText(message.street);
			} else {
				viewHolder.remoteImageFile.setVisibility(View.GONE);
				viewHolder.remotevoiceFile.setVisibility(View.GONE);
				viewHolder.remotelocation.setVisibility(View.GONE);
				viewHolder.remoteUserMsgContainerView.setVisibility(View.VISIBLE);
				CharSequence msgemostr = message.getMsgEmotionStr();
				if (StringUtils.notEmpty(msgemostr)) {
					viewHolder.remoteUserMsgContainerView.setText(msgemostr);
				}
			}
			viewHolder.remoteImageFile.setTag(tjid);
			viewHolder.remoteImageFile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Photos open the gallery at this row; videos are handed to any app that
					// handles video/mp4 for downloadURL plus key.
					if (message.getCmType() == 2) {
						goPhotoViewActivity(position);
					} else if (message.getCmType() == 12) {
						if (StringUtils.notEmpty(message.downloadURL)
								&& StringUtils.notEmpty(message.key)) {
							String filePath = message.downloadURL
									+ message.key;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(filePath);
							intent.setDataAndType(uri, "video/mp4");
							context.startActivity(intent);
						}

					}
				}
			});

			// 播放语音按钮

			final ViewHolder holder = viewHolder;
			viewHolder.remoteplayvoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (listener != null) {

						// An unread voice message (status 1) is marked 0 in SEIMSdk, using the
						// discussion call for room JIDs, and in the bean, and its marker is hidden
						// at once. This happens before the listener is told to play and only when
						// a listener is set.
						if (message.cmDeliveryStatus == 1) {
							boolean isRoom = SEIMSdkHelper
									.isRoomJid(message.cmJid);
							if (isRoom) {
								SEIMSdk.getInstance()
										.setMessageDeliveryStatusByMsgIdForDiscussion(
												"" + message.getId(), 0);
							} else {
								SEIMSdk.getInstance()
										.setMessageDeliveryStatusByMsgId(""
												+ message.getId(), 0);
							}
							message.cmDeliveryStatus = 0;
							holder.DeliveryStatus.setVisibility(View.GONE);
						}

						listener.onItemClick(v, message, playremotevoice);
					}

				}
			});

			// 播放语音气泡
			viewHolder.remotevoiceFile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						if (message.cmDeliveryStatus == 1) {
							boolean isRoom = SEIMSdkHelper
									.isRoomJid(message.cmJid);
							if (isRoom) {
								SEIMSdk.getInstance()
										.setMessageDeliveryStatusByMsgIdForDiscussion(
												"" + message.getId(), 0);
							} else {
								SEIMSdk.getInstance()
										.setMessageDeliveryStatusByMsgId(""
												+ message.getId(), 0);
							}
							message.cmDeliveryStatus = 0;
							holder.DeliveryStatus.setVisibility(View.GONE);
						}
						listener.onItemClick(v, message, playremotevoice);

					}
				}
			});

			// Returns false, so the long press is not consumed; Android can then still deliver the
			// ordinary click on release, so the listener may get forward followed by resCall.
			viewHolder.remoteUserMsgContainerView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							if (listener != null) {

								listener.onItemClick(arg0, message, forward);
							}
							return false;
						}
					});

			// 图片长按-转发
			viewHolder.remoteImageFile
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {

							if (listener != null) {

								listener.onItemClick(arg0, message, forward);
							}
							return false;
						}
					});
			// Location cards on both sides report golocalation with the whole message.
			viewHolder.remotelocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onItemClick(arg0, message, golocalation);
					}

				}
			});

		} else {// 发出的消息

			// Sent rows show the current user's avatar, read from the property named
			// presh_key_headimg followed by the userId property.
			String userid = WeiLian.getProperty("userId");

			String avatar = WeiLian.getProperty(
					"presh_key_headimg" + userid);

			// With no stored avatar the default small avatar is set directly, without going
			// through ImageLoader.
			if (TextUtils.isEmpty(avatar)) {
				viewHolder.localUserAvatarView
						.setImageResource(R.drawable.basic_skin_icon_default_avatar_small);
			} else {
				ImageLoader.getInstance().displayImage(avatar,
						viewHolder.localUserAvatarView,
						DisplayImageOptionsUtil.getUserAvatarNormalDisplayIO());
			}
			viewHolder.localUserAvatarView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (listener != null) {
								listener.onItemClick(v, message, gouserInfo);
							}
						}
					});
			viewHolder.remoteMsgBodyLayout.setVisibility(View.GONE);
			viewHolder.localMsgBodyLayout.setVisibility(View.VISIBLE);
			viewHolder.systemMsgBodyLayout.setVisibility(View.GONE);
			viewHolder.locallocation.setVisibility(View.GONE);

			if (StringUtils.notEmpty(message.getCmBody())) {

				viewHolder.localUserMsgContainerView.setText(Params
						.getInstance().convertNormalStringToSpannableString(
								context, message.getCmBody(), 0.8f));
				viewHolder.localUserMsgContainerView
						.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// For sent photos and videos the local file wins when its path is set and exists on
			// disk; otherwise downloadURL plus key is used. Example: a fileLocalPath whose file
			// was deleted falls back to the remote URL.
			if (message.getCmType() == 2 || message.getCmType() == 12) {

				viewHolder.localImageFile.setVisibility(View.VISIBLE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.localUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
				String filePath = message.fileLocalPath;

				if (StringUtils.isEmpty(filePath)) {
					filePath = message.downloadURL + message.key;
				} else if (!fileIsExists(filePath)) {
					filePath = message.downloadURL + message.key;
				}

				if (StringUtils.notEmpty(filePath)) {

					String tfp = "";
					if (filePath.contains("http://") || filePath.contains("https://")) {
						tfp = filePath;
					} else if (filePath.contains("drawable://")) {
						filePath = filePath.substring(11);
						tfp = "drawable://"
								+ context.getResources().getIdentifier(
										filePath, "drawable",
										context.getPackageName());
					} else {
						tfp = "file://" + filePath;
					}

					ImageLoader.getInstance().displayImage(
							tfp,
							viewHolder.localImageFile,
							DisplayImageOptionsUtil
									.getMessageImageFileDisplayIO());
				} else {
					viewHolder.localImageFile
							.setImageResource(R.drawable.im_aio_image_fail_round);
				}

			} else if (message.getCmType() == 1) {
				viewHolder.localImageFile.setVisibility(View.GONE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
				viewHolder.localUserMsgContainerView.setVisibility(View.VISIBLE);

				CharSequence msgemostr = message.getMsgEmotionStr();
				if (StringUtils.notEmpty(msgemostr)) {
					viewHolder.localUserMsgContainerView.setText(msgemostr);
				}
			} else if (message.getCmType() == 3) {
				viewHolder.localImageFile.setVisibility(View.GONE);
				viewHolder.localvoiceFile.setVisibility(View.VISIBLE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.localUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
				viewHolder.localvoicetime.setText(message.desc + "''");

			} else if (message.getCmType() == 8
					|| message.getCmType() == 7
					|| message.getCmType() == 11
					|| message.getCmType() == 9) {
				// 系统消息
				viewHolder.msgDateView.setVisibility(View.GONE);
				viewHolder.remoteMsgBodyLayout.setVisibility(View.GONE);
				viewHolder.localMsgBodyLayout.setVisibility(View.GONE);
				viewHolder.systemMsgBodyLayout.setVisibility(View.VISIBLE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
				viewHolder.systemContent.setText(message.getCmBody());
			} else if (message.getCmType() == 4) {
				if (!message.getCmBody().contains("通话时长")) {
					viewHolder.localUserAvFlag.setVisibility(View.VISIBLE);
				} else {
					viewHolder.localUserAvFlag.setVisibility(View.GONE);
				}
				viewHolder.localUserMsgContainerView.setVisibility(View.VISIBLE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localImageFile.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
			} else if (message.getCmType() == 13) {
				viewHolder.localImageFile.setVisibility(View.GONE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.localUserMsgContainerView.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.VISIBLE);
				viewHolder.locallocationname.setText(message.building);
				viewHolder.locallocationdetail.setText(message.street);
			} else {
				viewHolder.localImageFile.setVisibility(View.GONE);
				viewHolder.localvoiceFile.setVisibility(View.GONE);
				viewHolder.localUserAvFlag.setVisibility(View.GONE);
				viewHolder.locallocation.setVisibility(View.GONE);
				viewHolder.localUserMsgContainerView.setVisibility(View.VISIBLE);
				CharSequence msgemostr = message.getMsgEmotionStr();
				if (StringUtils.notEmpty(msgemostr)) {
					viewHolder.localUserMsgContainerView.setText(msgemostr);
				}

			}

			// 播放语音按钮
			viewHolder.localplayvoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, message, playloaclvoice);
					}
				}
			});

			viewHolder.localvoiceFile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, message, playloaclvoice);
					}
				}
			});

			viewHolder.localImageFile.setTag(tjid);
			viewHolder.localImageFile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent videos open only from fileLocalPath, parsed directly as a Uri; with no
					// local path the tap does nothing.
					if (message.getCmType() == 2) {
						goPhotoViewActivity(position);
					} else if (message.getCmType() == 12) {
						if (StringUtils.notEmpty(message.fileLocalPath)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(message.fileLocalPath);
							intent.setDataAndType(uri, "video/mp4");
							context.startActivity(intent);
						}

					}
				}
			});
			// 发送状态: 2 失败, 1 发送中
			if (message.getCmSentStatus() == 2) {
				viewHolder.sendFailFlagView.setVisibility(View.VISIBLE);
				viewHolder.sendingProgressBar.setVisibility(View.GONE);
			} else if (message.getCmSentStatus() == 1) {
				viewHolder.sendFailFlagView.setVisibility(View.GONE);
				viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sendFailFlagView.setVisibility(View.GONE);
				viewHolder.sendingProgressBar.setVisibility(View.GONE);
			}

			// Tapping the failure icon asks the listener to resend this message.
			viewHolder.sendFailFlagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, message, resendMsg);
					}
				}
			});

			// Both the call flag and the text bubble report resCall, leaving the listener to
			// decide what a tap on plain text means.
			viewHolder.localUserAvFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, message, resCall);
					}
				}
			});

			viewHolder.localUserMsgContainerView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onItemClick(v, message, resCall);
							}
						}
					});

			viewHolder.localUserMsgContainerView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {

							if (listener != null) {
								listener.onItemClick(arg0, message, forward);
							}
							return false;
						}
					});

			// 图片长按-转发
			viewHolder.localImageFile
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {

							if (listener != null) {
								listener.onItemClick(arg0, message, forward);
							}
							return false;
						}
					});

			viewHolder.locallocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onItemClick(arg0, message, golocalation);
					}

				}
			});

		}

		return convertView;
	}

	/**
	 * Opens PhotoViewActivity with the paths of all type 2 messages in list order and the index of
	 * the tapped photo among them. Index counts photos seen before the current row, so it equals
	 * the tapped photo's place in picUrls. Example: rows text, photo, text, photo with position 3
	 * give currentIndex 1.
	 */
	private void goPhotoViewActivity(int position) {
		if (chatMessageBeans != null && chatMessageBeans.size() > 0) {
			// 图片列表
			Intent photoViewIntent = new Intent(context,
					PhotoViewActivity.class);
			ArrayList<String> picUrls = new ArrayList<String>();
			int currentIndex = 0;
			int index = 0;
			int cbIndex = 0;
			for (MessageBean cb : chatMessageBeans) {
				if (cbIndex == position) {
					currentIndex = index;
				}
				if (cb.getCmDirection() == 0) {// 收到的消息
					if (cb.getCmType() == 2) {
						String url = cb.downloadURL + cb.key;
						picUrls.add(url);
						index++;
					}
				} else {
					if (cb.getCmType() == 2) {
						String filePath = cb.fileLocalPath;

						if (StringUtils.isEmpty(filePath)) {
							filePath = cb.downloadURL + cb.key;
						} else if (!fileIsExists(filePath)) {
							filePath = cb.downloadURL + cb.key;
						}

						picUrls.add(filePath);
						index++;
					}
				}
				cbIndex++;
			}
			System.out.println("----picUrls------" + picUrls.size());
			// Passes the URL list, the start index and two fixed settings under keys
			// PhotoViewActivity reads.
			photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
			photoViewIntent.putExtra("initIndex", currentIndex);
			photoViewIntent.putExtra("imageFileSaveName", true);
			photoViewIntent.putExtra("extra_long_click_image_save_file_name",
					"weilian2");
			context.startActivity(photoViewIntent);

		}
	}

	public static interface TranslatorCallback {
		void translate(String body, TextView localUserMsgContainerView);
	}

	public boolean fileIsExists(String url) {
		boolean flag = false;
		try {
			File f = new File(url);
			if (f.exists()) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}

		return flag;

	}
}
