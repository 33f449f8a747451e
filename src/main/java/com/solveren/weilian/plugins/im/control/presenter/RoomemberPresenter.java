/*
 * Runs the member screen of a group chat: it asks the model to sync, load, leave, kick or destroy
 * a room, and gets each result back through an onEventAsync handler. EventBus calls these handlers
 * on a background thread, so they change presenter state there and post a what-code message to
 * updateMessageHander. handleMessageFunc then calls the view (the Context cast to
 * IRoomemberAction) on the handler's thread. A normal refresh runs syngroupData, then
 * syncGroupMemberEvent, then getRoomMemberList, then loadGroupMembersEvent and handlerGroupMember,
 * and ends in loadContactorDetailEvent when some members lack details. setParams (or the single
 * setters) must set roomJid and loginJid before any of these calls.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IRoomemberAction;
import com.solveren.weilian.plugins.im.control.model.IRoomemberModel;
import com.solveren.weilian.plugins.im.control.model.RoomemberModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomemberPresenter extends IMBasePresenter {

	/**
	 * handleMessageFunc tells messages apart only by these codes, so each must stay distinct.
	 */
	private final static int MSG_UPDATE_MEMBERLIST = 210;
	private final static int MSG_UPDATE_FINISH = 211;
	private final static int MSG_UPDATE_CLEAR_CACHE = 212;
	private final static int MSG_UPDATE_LEAVE_RESULT = 213;
	private final static int MSG_UPDATE_ROOMNAME = 209;

	/**
	 * Holds the same object as mcontext; the constructor throws ClassCastException if the context
	 * does not implement IRoomemberAction.
	 */
	private IRoomemberAction impl = null;
	private IRoomemberModel imodel = null;
	/**
	 * The list the grid shows: members with the logged-in user first, then an "add" item, then a
	 * "delete" item for the owner only; selectedDataSource holds the bare members in server order.
	 */
	private List<ContactorVO> memberDataSource = new ArrayList<ContactorVO>();
	private List<ContactorVO> selectedDataSource = new ArrayList<ContactorVO>();
	/**
	 * Numeric user ids of members whose details must still be fetched; it is emptied at the start
	 * of every handlerGroupMember.
	 */
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	private String loginJid;
	public boolean isOwner = false;
	private String roomName = "";
	private String roomJid = "";
	private Boolean isPersistent = true;
	/**
	 * Set when an update could not be pushed to the view; validateView shows the pending update
	 * once and clears the flag.
	 */
	private boolean requestUpdateRoomName = false;
	private boolean requestUpdateMemberList = false;
	private String sourceName = "";

	public RoomemberPresenter(Context mcontext) {
		this.mcontext = mcontext;
		impl = (IRoomemberAction) mcontext;
		updateMessageHander = new InnerHandler(this);
		imodel = new RoomemberModel(this.mcontext.getApplicationContext());
		// Sent with each contact-detail request as its source tag.
		sourceName = this.getClass().getSimpleName();
	}

	public List<ContactorVO> getMemberDataSource() {
		return memberDataSource;
	}

	public List<ContactorVO> getSelectedDataSource() {
		return selectedDataSource;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomJid(String roomJid) {
		this.roomJid = roomJid;
	}

	public void setIsPersistent(Boolean isPersistent) {
		this.isPersistent = isPersistent;
	}

	public void setLoginJid(String loginJid) {
		this.loginJid = loginJid;
	}

	/**
	 * loginName becomes loginJid and is compared with ContactorVO.userJid by equals, so it must
	 * have the same form for owner detection, sorting and self-leave checks to match.
	 */
	public void setParams(String roomName, String roomJid, String loginName, boolean isPersistent) {
		this.roomName = roomName;
		this.roomJid = roomJid;
		this.isPersistent = isPersistent;
		this.loginJid = loginName;
	}

	public void validateView() {
		if (impl != null) {
			if (requestUpdateRoomName) {
				impl.updateRoomNameTextView(roomName);
				requestUpdateRoomName = false;
			}
			if (requestUpdateMemberList) {
				impl.udpateGridView(memberDataSource);
				requestUpdateMemberList = false;
			}
		}
	}

	/**
	 * @Description 修改会话组名称
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.changeGroupNameEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS) {
				HashMap<String, String> map = event.getData();
				if (map != null) {
					String tempJid = map.get("roomJid");
					// Only a rename of this room is applied; events for other rooms are ignored.
					if (tempJid.equals(roomJid)) {
						roomName = map.get("roomName");
						// 向UI线程发消息 更新当前UI线程数据
						if (updateMessageHander != null) {
							// roomName is written on the event thread and read later on the
							// handler thread by updateRoomNameTextView.
							updateMessageHander.sendEmptyMessage(MSG_UPDATE_ROOMNAME);
						}
					}
				}
			}
		}

	}

	/**
	 * @Description 踢出会话组成员
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.kickOffGroupMemberEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.kickOffGroupMemberEvent.STATUS_SUCCESS) {
				HashMap<String, String> map = event.getData();
				if (map != null) {
					String avalible = map.get("isOnline");
					// A notice is sent into the room only when the kicked member was offline
					// ("unavailable"); for any other value it is only logged.
					if (!TextUtils.isEmpty(avalible) && avalible.equals("unavailable")) {
						String tpname = map.get("userName");
						String ujid = map.get("userJid");
						if (TextUtils.isEmpty(tpname)) {
							// With no display name, the user part of the member's jid is used in
							// the notice.
							tpname = SEIMSdkHelper.getUserNameByJid(ujid);
						}
						String str = tpname + "已被管理员踢出 【" + roomName + "】";
						sendLeaveMessage(str, 11);
					} else {
						Log4j.debug("---------------------在线用户被踢出，未发送消息" + avalible);
					}
				}
			}
		}

	}

	/**
	 * @Description 事件回调：解散群组回调接口
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.destoryGroupEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.destoryGroupEvent.STATUS_SUCCESS) {
				if (updateMessageHander != null) {
					// On success the handler thread runs clearCacheData, which deletes the room's
					// local data and then closes the window.
					updateMessageHander.sendEmptyMessage(MSG_UPDATE_CLEAR_CACHE);
				}
			}
		}
	}

	/**
	 * @Description 事件回调：退出群组回调接口
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.leaveGroupEvent event) {
		if (event != null && updateMessageHander != null) {
			// One MSG_UPDATE_LEAVE_RESULT is built for every outcome: arg1 holds the status and
			// arg2 is 1 only when the logged-in user left; on failure obj is the verb that
			// showToast puts in front of its failure suffix.
			Message msg = new Message();
			msg.what = MSG_UPDATE_LEAVE_RESULT;

			int status = event.getStatus();
			if (status == IMAPPEvents.leaveGroupEvent.STATUS_SUCCESS) {

				HashMap<String, String> map = event.getData();
				if (map != null) {
					msg.arg1 = IMAPPEvents.leaveGroupEvent.STATUS_SUCCESS;
					msg.obj = map;
					String tempJid = map.get("userJid");
					if (tempJid.equals(loginJid)) {
						// Leaving by oneself posts ACTIVITY_REBACK_GCHAT here, and the handler
						// then clears the room cache (arg2 == 1).
						msg.arg2 = 1;
						// 如果是自己退出则需要 返回上一页
						EventBus.getDefault()
								.post(new IMAPPEvents.operateActivityEvent(
										IMAPPEvents.operateActivityEvent.ACTIVITY_REBACK_GCHAT, ""));
					} else {
						msg.arg2 = 0;
						String uname = map.get("userName");
						// A member kicked by someone else is removed through the model, deleted
						// locally, and the list is reloaded by deleteRoomMember.
						if (map.get("isKickOff").equals("true")) {
							kickOutOfflineMember(tempJid, uname);
							deleteRoomMember(tempJid);
						}
					}

				} else {
					// A success status without data is reported as a failed "删除".
					msg.obj = "删除";
					msg.arg1 = IMAPPEvents.leaveGroupEvent.STATUS_FAIL;
				}

			} else {
				String prestr = "删除";
				HashMap<String, String> map = event.getData();
				if (map != null) {
					String tempJid = map.get("userJid");
					if (tempJid.equals(loginJid)) {
						// The verb is "退出" only when the failure concerns the logged-in user;
						// otherwise it stays "删除".
						prestr = "退出";
					}
				}
				msg.obj = prestr;
				msg.arg1 = IMAPPEvents.leaveGroupEvent.STATUS_FAIL;
			}
			updateMessageHander.sendMessage(msg);
		}
	}

	/**
	 * @Description 事件回调：加载联系人详情
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.loadContactorDetailEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS) {
				List<ContactorVO> list = event.getData();
				if (list != null) {
					for (ContactorVO cvo : list) {
						// Each detail updates only the first member whose userJid contains the
						// detail's userJid; only iconUrl and name are copied.
						for (ContactorVO friendInfo : memberDataSource) {
							if (friendInfo.userJid.contains(cvo.userJid)) {
								friendInfo.iconUrl = cvo.iconUrl;
								friendInfo.name = cvo.name;
								break;
							}
						}
					}
				}
			}
			if (checkCurrentActive()) {
				if (updateMessageHander != null) {
					Message msg = new Message();
					// cloneFactory returns a copy, so the UI thread does not receive
					// memberDataSource itself.
					msg.obj = cloneFactory(memberDataSource);
					// The merge changes memberDataSource on the event thread, so the handler gets
					// a copy of the list.
					msg.what = MSG_UPDATE_MEMBERLIST;
					updateMessageHander.sendMessage(msg);
				}
			} else {
				requestUpdateMemberList = true;
			}
		}
	}

	/**
	 * @Description 事件回调：聊天消息事件
	 * @param event
	 */
	public void onEventAsync(IMMessageEvent event) {
		if (event != null) {
			if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_JOIN
					|| event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE) {
				// A member joining or leaving triggers a full resync, with the network and login
				// check.
				syngroupData(false);
			} else if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_DESTROY) {
				if (checkCurrentActive()) {
					if (updateMessageHander != null) {
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_FINISH);
					}
				}
			}
		}
	}

	/**
	 * @Description 加载组成员列表数据事件回调
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.loadGroupMembersEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.loadGroupMembersEvent.STATUS_SUCCESS) {
				List<ContactorVO> list = event.getData();
				handlerGroupMember(list);
			} else {
				if (updateMessageHander != null) {
					Message msg = new Message();
					msg.obj = null;
					// A null list makes the handler end the refresh state and keep the grid as it
					// is.
					msg.what = MSG_UPDATE_MEMBERLIST;
					updateMessageHander.sendMessage(msg);
				}
			}
		}
	}

	/*
	 * 方法描述：获取好友条目名称
	 */
	public String getRosterEntryName(String userJid) {
		if (imodel == null) {
			throw new NullPointerException("imodel can not be null");
		}
		return imodel.getRosterEntryName(userJid);
	}

	/*
	 * 方法描述：检查网络和登录状态 return boolean 网络可用且已登录
	 */
	public boolean checkNetAndAuthority() {
		boolean isOnline = false;
		if (this.mcontext != null) {

			// The network is checked before login, and only the first failing check shows a toast;
			// a null context returns false with no toast.
			if (!NetworkUtils.isNetworkAvailable(this.mcontext)) {
				this.showToast("当前网络异常，请检测网络连接");
			} else if (!SEIMSdk.isAuthenticated()) {
				this.showToast("当前处于离线状态，请重新登录");
			} else {
				isOnline = true;
			}
		}
		return isOnline;
	}

	public void deleteHistory(String roomJid) {
		if (imodel != null) {
			imodel.deleteMessageByUserJid(roomJid);
		}
		// The history-deleted event is posted even when imodel is null.
		EventBus.getDefault()
				.post(new IMAPPEvents.operateActivityEvent(IMAPPEvents.operateActivityEvent.ACTION_DEL_GCHAT_HISTORY, ""));
	}

	/*
	 * 处理返回的群组成员
	 */
	private void handlerGroupMember(List<ContactorVO> list) {
		selectedDataSource.clear();
		needDetailUserIdList.clear();
		// Ownership is worked out again on every load, so a member who lost the owner role no
		// longer gets the delete item.
		isOwner = false;
		if (list != null) {
			HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;

			for (ContactorVO item : list) {
				String tempJid = item.userJid;
				if (tempJid.equals(loginJid) && item.affiliation.equals("owner")) {
					isOwner = true;
				}
				String prefJid = SEIMSdkHelper.getUserNameByJid(tempJid);
				// A member needs details if name, account, voipAccount or iconUrl is empty, or if
				// name is only the jid's user part; the shared cache is tried before the id is
				// queued.
				if (TextUtils.isEmpty(item.name) || item.name.equals(prefJid) || TextUtils.isEmpty(item.account)
						|| TextUtils.isEmpty(item.voipAccount) || TextUtils.isEmpty(item.iconUrl)) {
					if (map == null || !map.containsKey(tempJid)) {
						// The jid's user part must be numeric, or Long.parseLong throws
						// NumberFormatException.
						needDetailUserIdList.add(Long.parseLong(prefJid));
					} else {
						ContactorVO cvo = map.get(tempJid);
						item.iconUrl = cvo.iconUrl;
						// The cached name is preferred, then the cached account; iconUrl and
						// voipAccount are overwritten even when the cached values are empty.
						if (!TextUtils.isEmpty(cvo.name)) {
							item.name = cvo.name;
						} else if (!TextUtils.isEmpty(cvo.account)) {
							item.name = cvo.account;
						}
						item.voipAccount = cvo.voipAccount;
					}
				}
			}
			memberDataSource.clear();
			// selectedDataSource is filled before the add and delete items are appended, so it
			// holds only real members.
			selectedDataSource.addAll(cloneFactory(list));
			// reSortingMember returns a new list, so appending the placeholder items does not
			// change selectedDataSource.
			list = reSortingMember(list);
		}
		// For example, an owner in a room of three members gets five grid entries: three members,
		// then "add", then "delete".
		list.add(generateAddItem());
		if (isOwner) {
			list.add(generateDeleteItem());

		}
		memberDataSource.addAll(list);
		if (updateMessageHander != null) {
			Message msg = new Message();
			msg.obj = cloneFactory(memberDataSource);
			msg.what = MSG_UPDATE_MEMBERLIST;
			updateMessageHander.sendMessage(msg);
		}
		// 需要重新拿成员详情信息
		if (needDetailUserIdList.size() > 0) {
			// The grid is posted first with what is known; names and icons are filled in later by
			// loadContactorDetailEvent.
			syncContactorDetail();
		}

	}

	// 返回原列表的拷贝
	private List<ContactorVO> cloneFactory(List<ContactorVO> source) {
		// A shallow copy: the list is new, but the ContactorVO objects are shared with the source.
		return new ArrayList<ContactorVO>(source);
	}

	public void onEventAsync(IMAPPEvents.syncGroupMemberEvent event) {
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.syncGroupMemberEvent.STATUS_SUCCESS) {
				// The member list is reloaded from local storage only when the event's boolean
				// data is true.
				if (event.getData()) {
					getRoomMemberList();
				}
			} else {
				if (updateMessageHander != null) {
					Message msg = new Message();
					msg.obj = null;
					msg.what = MSG_UPDATE_MEMBERLIST;
					updateMessageHander.sendMessage(msg);
				}
			}
		}
	}

	public void onEventAsync(IMAPPEvents.chooseContactorEvent event) {
		if (event != null) {
			int status = event.getStatus();
			// After contacts are picked for an invite, the member list is synced again.
			if (status == IMAPPEvents.chooseContactorEvent.STATUS_INVITE_CHOOSE_RESULT) {
				syngroupData(false);
			}
		}

	}

	/**
	 * @Description 解散会话组
	 */
	public void destoryRoom() {
		if (imodel != null) {
			imodel.destoryGroup(roomJid);
		}
	}

	/**
	 * @Description 退出会话组
	 * @param userJid
	 *            退出人的ID
	 * @param userName
	 *            退出人的名字
	 * @param isKickOff
	 *            是否踢出 true踢出 false主动退出
	 */
	public void leaveRoom(String userJid, String userName, boolean isKickOff) {
		if (imodel != null) {
			// The result comes back as leaveGroupEvent.
			imodel.leaveRoom(roomJid, userJid, userName, isKickOff);
		}
	}

	/**
	 * @Description 读取后台会话组成员列表到界面
	 */
	public void getRoomMemberList() {
		if (imodel != null) {
			imodel.loadGroupMembers(roomJid);
		}
	}

	/**
	 * @Description 请求后台会话组成员数据到本地
	 */
	public void syngroupData(boolean checkedNet) {
		// Passing true skips the network and login check; if the check fails, the view's refresh
		// state is ended so it does not stay pending.
		if (checkedNet || checkNetAndAuthority()) {
			if (imodel != null) {
				imodel.syncGroupMember(roomJid);
			}
		} else {
			if (impl != null) {
				impl.refreshEnd();
			}
		}
	}

	/*
	 * 方法描述：向会话组发送消息
	 * @param str（消息内容），type（消息类型）
	 */
	private void sendLeaveMessage(String str, int type) {
		SEIMMessage msg = new SEIMMessage();
		msg.to = roomJid;
		msg.cmBody = str;
		msg.cmType = type;
		// Both the nickname and the room name of the notice are set to the room name.
		msg.friendNickName = roomName;
		msg.roomName = roomName;
		msg.isPersistent = isPersistent;

		if (imodel != null) {
			imodel.sendMessage(msg);
		}
	}

	/*
	 * 删除讨论组成员
	 */
	private void deleteRoomMember(String uid) {
		if (imodel != null) {
			imodel.deleteDiscussionMember(roomJid, uid);
		}
		// The list is reloaded even when imodel is null.
		getRoomMemberList();
	}

	/*
	 * 方法描述：将当前登录用户置于头部
	 * @param List
	 */
	private List<ContactorVO> reSortingMember(List<ContactorVO> src) {
		// The logged-in user goes to index 0 and the others keep their order: [A, me, B] becomes
		// [me, A, B].
		List<ContactorVO> dest = new ArrayList<ContactorVO>();

		for (ContactorVO map : src) {
			if (map.userJid.equals(loginJid)) {
				dest.add(0, map);
			} else {
				dest.add(map);
			}
		}
		return dest;
	}

	/*
	 * 方法描述：同步联系人数据
	 */
	private void syncContactorDetail() {
		if (imodel != null) {
			// The request receives the presenter's own needDetailUserIdList object, which the next
			// handlerGroupMember clears.
			imodel.syncContactorDetail(this.mcontext.getApplicationContext(), needDetailUserIdList, sourceName);
		}
	}

	/*
	 * 方法描述：创建一个删除ContactorVO
	 * @return ContactorVO
	 */
	private ContactorVO generateDeleteItem() {
		ContactorVO item = new ContactorVO();
		// The grid item is marked by userJid "delete" and owner "del", and its icon is given as a
		// drawable resource URL.
		item.userJid = "delete";
		item.owner = "del";
		item.iconUrl = "drawable://2130838349";
		item.isOnline = false;
		return item;
	}

	/*
	 * 方法描述：创建一个增加ContactorVO
	 * @return ContactorVO
	 */
	private ContactorVO generateAddItem() {
		ContactorVO item = new ContactorVO();
		// The grid item is marked by userJid and owner "add".
		item.userJid = "add";
		item.owner = "add";
		item.iconUrl = "drawable://2130837588";
		item.isOnline = false;
		return item;
	}

	/*
	 * 方法描述：删除离线成员
	 */
	private void kickOutOfflineMember(String ujid, String uname) {
		if (imodel != null) {
			imodel.kickOutOfflineMember(ujid, uname);
		}
	}

	private void clearCacheData() {
		if (imodel != null) {
			// Deletes the room's discussion entry, its messages and its members from local
			// storage, then closes the window.
			imodel.deleteDiscussionByRoomId(roomJid);
			imodel.deleteMessageByUserJid(roomJid);
			imodel.clearDiscussionMembers(roomJid);
		}
		finish();
	}

	private boolean checkCurrentActive() {
		return true;
	}

	private void updateRoomNameTextView() {
		if (impl != null) {
			impl.updateRoomNameTextView(roomName);
		}
	}

	private void refreshEnd() {
		if (impl != null) {
			impl.refreshEnd();
		}
	}

	private void udpateGridView(List<ContactorVO> data) {
		if (impl != null) {
			impl.udpateGridView(data);
		}
	}

	private void finish() {
		if (impl != null) {
			impl.finishWindow();
		}
	}

	private void showToast(String prestr) {
		// Every toast text gets the suffix "失败,请稍后再试", including the network and login messages
		// from checkNetAndAuthority.
		ToastUtils.displayToast(this.mcontext.getApplicationContext(), prestr + "失败,请稍后再试");
	}

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		// helper is the presenter handed to InnerHandler; this method runs on the handler's thread
		// and is the only place here that calls the view for queued updates.
		RoomemberPresenter theActivity = (RoomemberPresenter) helper;
		if (theActivity != null) {
			if (msg.what == MSG_UPDATE_ROOMNAME) {
				theActivity.updateRoomNameTextView();
				theActivity.requestUpdateRoomName = false;
			} else if (msg.what == MSG_UPDATE_MEMBERLIST) {
				// Each member-list message ends the refresh state; the grid changes only when the
				// message carries a list.
				theActivity.refreshEnd();
				List<ContactorVO> list = (List<ContactorVO>) msg.obj;
				if (list != null) {
					theActivity.udpateGridView(list);
				}
				theActivity.requestUpdateMemberList = false;
			} else if (msg.what == MSG_UPDATE_FINISH) {
				theActivity.finish();
			} else if (msg.what == MSG_UPDATE_CLEAR_CACHE) {
				theActivity.clearCacheData();
			} else if (msg.what == MSG_UPDATE_LEAVE_RESULT) {
				// Nothing more is done here when another member left; that reload was already
				// started on the event thread.
				if (msg.arg1 == IMAPPEvents.leaveGroupEvent.STATUS_SUCCESS) {
					if (msg.arg2 == 1) {
						theActivity.clearCacheData();
					}
				} else {
					String prestr = (String) msg.obj;
					theActivity.showToast(prestr);
				}
			}
		}
	}
}
