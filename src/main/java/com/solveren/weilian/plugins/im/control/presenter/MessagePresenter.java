/*
 * Builds the IM conversation list: it turns SDK session messages into SessionMessageVO rows, keeps
 * separate personal and group lists, caches each per login account and pushes them to the fragment
 * through IMessageAction. Rows arrive either from EventBus onEventAsync callbacks or from SDK
 * query callbacks in personalMsg and personalGroupMsg. Both paths copy fields, patch in contact
 * and room details, queue users whose details are missing for a contact-detail request, and handle
 * group-rename notices. Event handlers send Message codes to updateMessageHander, which
 * handleMessageFunc dispatches to the fragment. When checkCurrentActive is false, updates are
 * recorded in two flags that validateView later replays.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sd.core.common.CacheManager;
import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.models.event.NetworkChangeEvent;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ChatManager;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.GroupManager;
import com.solveren.weilian.plugins.im.control.impl.IMessageAction;
import com.solveren.weilian.plugins.im.control.model.IMessageModel;
import com.solveren.weilian.plugins.im.control.model.MessageModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.SessionMessageVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;
import com.solveren.weilian.plugins.im.ui.activity.IMMainActivity;
import com.solveren.weilian.plugins.im.utils.CloneUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessagePresenter extends IMBasePresenter {
	/**
	 * Message.what codes for updateMessageHander; handleMessageFunc switches on them, so each must
	 * stay distinct.
	 */
	private static final int MSG_UPDATE_GROUPNAME = 177;
	private static final int MSG_UPDATE_ALLVIEWS = 178;
	private static final int MSG_UPDATE_CHECKNET = 179;
	private static final int MSG_UPDATE_MESSAGELIST = 180;
	private static final int MSG_UPDATE_GroupMESSAGELIST = 181;
	/**
	 * Suffixes appended to the full login JID to form per-account cache keys, one for the personal
	 * list and one for the group list.
	 */
	private static final String MESSAGE_CACHE_SUFFIX = "_messageCache";
	private static final String GROUPMESSAGE_CACHE_SUFFIX = "_groupmessageCache";

	/**
	 * The fragment itself, cast to IMessageAction in the constructor; every view update goes
	 * through it.
	 */
	private IMessageAction impl = null;
	private IMessageModel imodel = null;
	/**
	 * Latest personal and group rows; each load or cache restore replaces their contents in place
	 * (clear then addAll), so a reference from getSessionMessages sees the new rows.
	 */
	private List<SessionMessageVO> sessionMessages = new ArrayList<SessionMessageVO>();
	private List<SessionMessageVO> groupsessionMessages = new ArrayList<SessionMessageVO>();
	/**
	 * User ids whose name or avatar is missing, filled during a load and sent by
	 * syncContactorDetail; each load clears it first.
	 */
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	/**
	 * Deferred-update flags, set when an update arrives while checkCurrentActive is false;
	 * validateView and handleMessageFunc clear them after replaying.
	 */
	private boolean requestUpdateGroupName = false;
	private boolean requestUpdateCheckNet = false;
	private String sourceName = "";
	/**
	 * The fragment must implement IMessageAction or the cast throws, and mcontext is its activity,
	 * so the fragment must be attached. sourceName tags the contact-detail requests this presenter
	 * makes.
	 */
	public MessagePresenter(Fragment context){
		mcontext = context.getActivity();
		impl = (IMessageAction) context;
		updateMessageHander = new BasePresenter.InnerHandler(this);
		sourceName = this.getClass().getSimpleName();
		imodel = new MessageModel(mcontext.getApplicationContext());
	}

	/**
	 * Any loadtype other than "group" selects the personal list; the live list is returned, not a
	 * copy.
	 */
	public List<SessionMessageVO> getSessionMessages(String loadtype) {
		return loadtype.equals("group") ? groupsessionMessages : sessionMessages;

	}

	//load message event
	public void onEventAsync(IMAPPEvents.loadMessageEvent event){
		// Builds one row per SDK message, replaces the list named by the event's load type, caches
		// it and sends a copy to the handler. With no messages, the list and its cache are emptied
		// and an empty list is still sent.
		List<SessionMessageVO> templist = new ArrayList<SessionMessageVO>();
		if(event != null){
			needDetailUserIdList.clear();
			WeiLian.getProperty("customer");
			List<SEIMMessage> messages = event.getData();
			String loadtype = event.getLoadtype();
			if(messages != null && messages.size() > 0){
				HashMap<String, ContactorVO> map =
						IMApplication.contactorsDetailCacheMap;
				for(SEIMMessage msg:messages){
					SessionMessageVO bean = new SessionMessageVO();
					bean.cmBody = msg.cmBody;
					bean.cmCategory = msg.cmCategory;
					bean.cmDeliveryStatus = msg.cmDeliveryStatus;
					bean.cmDirection = msg.cmDirection;
					bean.cmJid = msg.cmJid;
					bean.cmUserJid = msg.cmUserJid;
					bean.cmOwner = msg.cmOwner;
					bean.cmPacketid = msg.cmPacketid;
					bean.cmSentStatus = msg.cmSentStatus;
					bean.cmStatus = msg.cmStatus;
					bean.cmType = msg.cmType;
					bean.friendNickName = msg.friendNickName;
					bean.extra = msg.extra;
					bean.roomName = msg.roomName;
					bean.avatarUrl = msg.avatarUrl;
					bean.isPersistent = msg.isPersistent;
					bean.inviteType = msg.inviteType;
					bean.inviteExtra = msg.inviteExtra;
					bean.inviteStatus = msg.inviteStatus;
					bean.messageId = msg.messageId;
					bean.sendtime = msg.sendtime;
					bean.unRead = msg.unRead;
					bean.building = msg.building;
					bean.street = msg.street;
					bean.latitude = msg.latitude;
					bean.longitude = msg.longitude;
					// Service JIDs get the fixed drawable avatar and service nickname first; a
					// category 8 contact-cache hit below can still override them.
					if (checkServer(bean.cmJid)) {
						bean.avatarUrl = "drawable://2130838223";//设置客服的默认头像
						bean.friendNickName = "客服";
					}
					//如果信息不全的话，再同步
					if(msg.cmCategory == 8){
						// Category 8 rows take details from
						// IMApplication.contactorsDetailCacheMap. A cache hit sets avatar and
						// account and uses the name, else the account, as nickname; if both are
						// empty, the SDK nickname stays.
						String tempJid = msg.cmJid;
						String prefJid = SEIMSdkHelper.getUserNameByJid(tempJid);
						if(map != null && map.containsKey(tempJid)){
							ContactorVO cvo = map.get(tempJid);
							bean.avatarUrl = cvo.iconUrl;
							if(!TextUtils.isEmpty(cvo.name)){
								bean.friendNickName = cvo.name;
							}else if(!TextUtils.isEmpty(cvo.account)){
								bean.friendNickName = cvo.account;
							}
							bean.account = cvo.account;
						}else{
							//如果头像或用户昵称为空，则加入到集合待同步
							if (!checkServer(tempJid)) {
								// On a cache miss, a non-service user is queued when the nickname
								// is empty, the avatar is empty, or the nickname equals the
								// user-name part of the JID; that user-name part is parsed as a
								// long id.
								if (TextUtils.isEmpty(msg.friendNickName) || msg.friendNickName.equals(prefJid) || TextUtils.isEmpty(msg.avatarUrl)) {
									needDetailUserIdList.add(Long.parseLong(prefJid));
								}
							}
						}
					}


					// Room rows take avatar and name from GroupManager's room info when it exists,
					// overriding the SDK room name.
					if(SEIMSdkHelper.isRoomJid(msg.cmJid)){
						SEIMRoomInfo roominfo = GroupManager.getInstance().getRoomInfo(msg.cmJid);
						if(StringUtils.notEmpty(roominfo)) {
							bean.groupicon = roominfo.roomAvatar;
							bean.roomName = roominfo.roomName;
						}
					}
					// The row is added before the rename check below, so a rename notice still
					// appears in this load even if it is then deleted from the SDK store.
					templist.add(bean);


					if (msg.cmType == 9) {//改变群组名字
						// For a rename notice the new name comes from msg.roomName, else from the
						// body after its first 7 characters. For example, the 7-character phrase
						// followed by "Sales" yields "Sales"; this assumes the phrase starts the
						// body.
						if (!TextUtils.isEmpty(msg.cmBody) && msg.cmBody.contains("群组名称变更为")) {
							HashMap<String, String> innermap = new HashMap<String, String>();
							innermap.put("roomJid", msg.cmJid);
							if (!TextUtils.isEmpty(msg.roomName)) {
								innermap.put("roomName", msg.roomName);
							} else {
								String tproomName = msg.cmBody.substring(7, msg.cmBody.length());
								innermap.put("roomName", tproomName);
							}
							String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
							// Only renames by another user are broadcast as changeGroupNameEvent
							// and then deleted by message id; the user's own rename notices are
							// kept.
							if (!msg.cmUserJid.equals(loginJid)) {
								EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS,
										innermap));
								SEIMSdk.getInstance().deleteDiscussionMessageByMessageId(msg.messageId);
							}
						}
					}
				}
			}
			// Replacing and then caching keeps the cache equal to the list. loadtype is read here
			// even when the event held no messages.
			if (loadtype.equals("group")) {
				this.groupsessionMessages.clear();
				this.groupsessionMessages.addAll(templist);
				this.cacheGroupMessageData(templist);
			} else {
				this.sessionMessages.clear();
				this.sessionMessages.addAll(templist);
				this.cacheMessageData(templist);

			}

			if(updateMessageHander != null){
				Message msg = new Message();
				if (loadtype.equals("group")) {
					msg.what = MSG_UPDATE_GroupMESSAGELIST;
				} else {
					msg.what = MSG_UPDATE_MESSAGELIST;
				}

				// A deep clone gives the view its own rows. If cloning fails, the shared list is
				// sent instead, so a later load that clears it also changes what the view holds.
				try {
					msg.obj = CloneUtils.deepClone(templist);
				} catch (Exception e) {
					msg.obj = templist;
					e.printStackTrace();
				}
				updateMessageHander.sendMessage(msg);
			}
			// Details are requested only after the list has been handed to the view, and only when
			// at least one id was queued.
			if(needDetailUserIdList.size() > 0){
				syncContactorDetail();
			}
		}
	}

	/**
	 * True when the JID equals either configured service property or the fixed support JID; a null
	 * tjid throws.
	 */
	private boolean checkServer(String tjid) {
		return tjid.equals(WeiLian.getProperty("customer")) ||
				tjid.equals(WeiLian.getProperty("customerCrm")) ||
				tjid.equals("c_support@im.example");
	}


	/**
	 * Clears the personal cache entry first and writes only a non-empty list, so after an empty
	 * load getInitCacheMessageData finds nothing and keeps its current list.
	 */
	private void cacheMessageData(List<SessionMessageVO> datas){
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		loginJid = SEIMSdkHelper.getFullJid(loginJid);
		String keyMessageCache = loginJid + MESSAGE_CACHE_SUFFIX;
		CacheManager.clearCache(keyMessageCache);
		if(datas != null && datas.size() > 0){
			CacheManager.writeObject(datas,keyMessageCache);
		}
	}

	/**
	 * Group counterpart of cacheMessageData, keyed with GROUPMESSAGE_CACHE_SUFFIX.
	 */
	private void cacheGroupMessageData(List<SessionMessageVO> datas) {
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		loginJid = SEIMSdkHelper.getFullJid(loginJid);
		String keyMessageCache = loginJid + GROUPMESSAGE_CACHE_SUFFIX;
		CacheManager.clearCache(keyMessageCache);
		if (datas != null && datas.size() > 0) {
			CacheManager.writeObject(datas, keyMessageCache);
		}

	}
	
	/**
	 * These four methods delegate to the message model and do nothing while it is null; none of
	 * them reloads or redraws the lists.
	 */
	public void deleteMessageByUserJidAndCategory(String userJid, int type) {
		if (imodel != null) {
			imodel.deleteMessageByUserJidAndCategory(userJid, type);
		}
	}
	
	public void cleanNotificationByUserJid(String userJid, int type) {
		if (imodel != null) {
			imodel.cleanNotificationByUserJid(userJid, type);
		}
	}

	public void setMessageStatusRead(String userJid, int type) {
		if (imodel != null) {
			imodel.setMessageStatusRead(userJid, type);
		}
	}
	
	public void deleteMessageByUserJid(String userJid) {
		if (imodel != null) {
			imodel.deleteMessageByUserJid(userJid);
		}

	}

	//Init -> Cache Message data
	public void getInitCacheMessageData(String loadtype){
		// Restores the list for loadtype from the per-login cache. A missing entry (null) leaves
		// the current list untouched, and nothing is sent to the view here.
		String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
		loginJid = SEIMSdkHelper.getFullJid(loginJid);
		if (loadtype.equals("group")) {
			 List<SessionMessageVO> list = (List<SessionMessageVO>) CacheManager.readObject(loginJid + GROUPMESSAGE_CACHE_SUFFIX);
			 if (list != null) {
				 this.groupsessionMessages.clear();
				 this.groupsessionMessages.addAll(list);
			 }
		} else {
			List<SessionMessageVO> list = (List<SessionMessageVO>) CacheManager.readObject(loginJid + MESSAGE_CACHE_SUFFIX);
			if(list != null){
				this.sessionMessages.clear();
				this.sessionMessages.addAll(list);
			}
		}

	}
	public void onEventAsync(IMAPPEvents.loadContactorDetailEvent event){
		if(event != null){
			List<SessionMessageVO> templist;
			// Works on a deep clone of the personal list only. The filled-in details reach the
			// view through the handler, and sessionMessages itself changes only when cloning
			// failed.
			try {
				templist = (List<SessionMessageVO>) CloneUtils.deepClone(sessionMessages);
			} catch (Exception e) {
				templist = sessionMessages;
			}
			int status = event.getStatus();
			if(status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS){
				List<ContactorVO> list = event.getData();
				if(list != null){
					// Each returned contact updates only the first row with the same JID; here the
					// name is copied even if empty. The rows are sent to the handler even when the
					// status is not success.
					for(ContactorVO cvo:list){
						for(SessionMessageVO item:templist){
							if(item.cmJid.equals(cvo.userJid)){
								item.avatarUrl = cvo.iconUrl;
								item.friendNickName = cvo.name;
								item.account = cvo.account;
								break;
							}
						}
					}
				}
			}
			if(updateMessageHander != null){
				Message msg = new Message();
				msg.what = MSG_UPDATE_MESSAGELIST;
				msg.obj = templist;
				updateMessageHander.sendMessage(msg);
			}
		}
	}

	public void onEventAsync(NetworkChangeEvent event){
		// Shows the network-unavailable view now, or sets requestUpdateCheckNet so that
		// validateView shows it later.
		if(checkCurrentActive()){
			if(updateMessageHander != null){
				updateMessageHander.sendEmptyMessage(MSG_UPDATE_CHECKNET);
			}
		}else{
			requestUpdateCheckNet = true;
		}
	}
	
	public void onEventAsync(IMMessageEvent event){
		// Chat events reload the personal list and group-chat events the group list; any other
		// type is ignored.
		if(event != null){
			if(event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_CHAAT){
				loadSessionMsgData("personal");
			}else if(event.messageType == IMMessageEvent.MessageType.EVENT_MESSAGE_GROUPCHAAT){
				loadSessionMsgData("group");
			}
		}
	}
	
	public void onEventAsync(IMAPPEvents.changeGroupNameEvent event){
		if(event != null){
			int status = event.getStatus();
			List<SessionMessageVO> templist;
			// The rename is applied to a clone of the personal list, not the group list, updating
			// the first row whose cmJid equals the room JID.
			try {
				templist = (List<SessionMessageVO>) CloneUtils.deepClone(sessionMessages);
			} catch (Exception e) {
				templist = sessionMessages;
				e.printStackTrace();
			}
			//修改UI数据
			if(templist != null && status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS){
				HashMap<String,String> map = event.getData();
				if(map != null){
					String tproomJid = map.get("roomJid");
					String tproomName = map.get("roomName");
					boolean changable = false;
					for(SessionMessageVO gvo : templist){
						if(gvo.cmJid.equals(tproomJid)){
							gvo.roomName = tproomName;
							changable = true;
							break;
						}
					}
					//判断后续处理
					if(changable){
						// Only a changed row leads to a redraw or a deferred flag; an unknown room
						// JID leaves both untouched.
						if(checkCurrentActive()){
							if(updateMessageHander != null){
								Message msg = new Message();
								msg.what = MSG_UPDATE_GROUPNAME;
								msg.obj = templist;
								updateMessageHander.sendMessage(msg);
							}
						}else{
							requestUpdateGroupName = true;
						}
					}
				}
			}
			
			
		}
	}
	
	
	public void onEventAsync(IMAPPEvents.operateActivityEvent event){
		if(mcontext != null && event != null){
			int status = event.getStatus();
			if(status == IMAPPEvents.operateActivityEvent.ACTION_IM_TAB_CHANGE){
				// mcontext must be an IMMainActivity or this cast throws; all views are redrawn
				// only when tab 0 is current.
				int cindex = IMMainActivity.class.cast(mcontext).getCurrentTabIndex();
				if(cindex == 0){
					if(updateMessageHander != null){
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_ALLVIEWS);
					}
				}
			}
		}
	}
	
	
	
	private boolean checkCurrentActive(){
		boolean result = false;
		if(mcontext == null){
			result = false;
		}else{
			boolean active = CommonUtils.isTopActivity(mcontext, IMApplication.getClassPackageName()+".plugins.im.ui.activity.IMMainActivity");
			if(active){
				@SuppressWarnings("unused")
				int cindex = IMMainActivity.class.cast(mcontext).getCurrentTabIndex();
			}
			result = true;
		}
		return result;
	}

	
	/**
	 * Delegates loading to ChatManager with the same loadtype strings, "personal" or "group", that
	 * getSessionMessages and the load events use.
	 */
	public void loadSessionMsgData(String loadtype){
		ChatManager.getInstance().loadMessage(loadtype);
	}

	
	private void syncContactorDetail(){
		if(mcontext != null){
			// Sends the collected ids with a fresh request code and sourceName; nothing is sent
			// without an activity.
			ContactorManager.getInstance().getContactorsDetail(mcontext.getApplicationContext(),needDetailUserIdList, ContactorManager.getInstance().getRequestCode(),true,sourceName);
		}
	}
	
	/**
	 * Flushes deferred updates, then redraws the personal and group views with their own lists.
	 */
	public void validateView(){
		// Deferred rename and network updates are replayed before the full redraw, and each flag
		// is reset so that it runs only once.
		if(requestUpdateGroupName){
			updateGroupName(sessionMessages);
			requestUpdateGroupName = false;
		}
		if(requestUpdateCheckNet){
			showNetworkUnavaliableView();
			requestUpdateCheckNet = false;
		}
		updateMessageList(sessionMessages, "personal");
		updateMessageList(groupsessionMessages, "group");
	}
	
	/**
	 * "group" goes to the group view and any other type to the personal view; both pass true,
	 * unlike updateGroupName, which passes false.
	 */
	private void updateMessageList(List<SessionMessageVO> data, String loadtype){
		if(impl != null){
			if (loadtype.equals("group")) {
				impl.updateGroupMessageList(data, true);
			} else {
				impl.updateMessageList(data, true);
			}
		}
	}

	private void showNetworkUnavaliableView(){
		if(impl != null){
			impl.showNetworkUnavaliableView();
		}
	}
	
	/**
	 * Redraws the personal view with false as the second argument, the form used for rename
	 * updates.
	 */
	private void updateGroupName(List<SessionMessageVO> data){
		if(impl != null){
			impl.updateMessageList(data, false);
		}
	}

	

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg){
		// The handler was built with this presenter, so helper is cast back to it. The flags are
		// cleared even when the message carries no list.
		MessagePresenter theActivity = (MessagePresenter)helper;
		if(theActivity != null){
			switch (msg.what) {
			case MSG_UPDATE_GROUPNAME:{
				List<SessionMessageVO> list = (List<SessionMessageVO>) msg.obj;
				if (list != null) {
					theActivity.updateGroupName(list);
				}
				theActivity.requestUpdateGroupName = false;
				break;
			}
			case MSG_UPDATE_CHECKNET:{
				theActivity.showNetworkUnavaliableView();
				theActivity.requestUpdateCheckNet = false;
				break;
			}
			case MSG_UPDATE_ALLVIEWS:{
				// Replays any deferred updates and redraws both lists from the stored rows.
				theActivity.validateView();
				break;
			}
			case MSG_UPDATE_MESSAGELIST: {
				List<SessionMessageVO> list = (List<SessionMessageVO>) msg.obj;
				if (list != null) {
					theActivity.updateMessageList(list, "personal");
				}
				break;
			}

			case MSG_UPDATE_GroupMESSAGELIST: {
				List<SessionMessageVO> list = (List<SessionMessageVO>) msg.obj;
				if (list != null) {
					theActivity.updateMessageList(list, "group");
				}
				break;
			}
			}
		}
	}
	
	
	
	public void personalMsg() {
		int catogry = 24;
		// Queries category 24 sessions and builds personal rows the same way as the
		// loadMessageEvent path, but it replaces, caches and shows them directly in the callback,
		// with no clone and no handler. A null result does nothing.
		SEIMSdk.getInstance().querySessionMessageList(catogry, new SEIMSdk.SEIMOperationCallback() {
			@Override
			public void response(final int type, final Object object) {
				if (object != null) {
					List<SEIMMessage> messages = (List<SEIMMessage>) object;
					// Cleared here so that only this query's users are requested.
					needDetailUserIdList.clear();
					List<SessionMessageVO> templist = new ArrayList<>();
					if(messages != null && messages.size() > 0){
						HashMap<String, ContactorVO> map =
								IMApplication.contactorsDetailCacheMap;
						for(SEIMMessage msg:messages){
							SessionMessageVO bean = new SessionMessageVO();
							bean.cmBody = msg.cmBody;
							bean.cmCategory = msg.cmCategory;
							bean.cmDeliveryStatus = msg.cmDeliveryStatus;
							bean.cmDirection = msg.cmDirection;
							bean.cmJid = msg.cmJid;
							bean.cmUserJid = msg.cmUserJid;
							bean.cmOwner = msg.cmOwner;
							bean.cmPacketid = msg.cmPacketid;
							bean.cmSentStatus = msg.cmSentStatus;
							bean.cmStatus = msg.cmStatus;
							bean.cmType = msg.cmType;
							bean.friendNickName = msg.friendNickName;
							bean.extra = msg.extra;
							bean.roomName = msg.roomName;
							bean.avatarUrl = msg.avatarUrl;
							bean.isPersistent = msg.isPersistent;
							bean.inviteType = msg.inviteType;
							bean.inviteExtra = msg.inviteExtra;
							bean.inviteStatus = msg.inviteStatus;
							bean.messageId = msg.messageId;
							bean.sendtime = msg.sendtime;
							bean.unRead = msg.unRead;
							bean.building = msg.building;
							bean.street = msg.street;
							bean.latitude = msg.latitude;
							bean.longitude = msg.longitude;
							if (checkServer(bean.cmJid)) {
								bean.avatarUrl = "drawable://2130838223";
								bean.friendNickName = "客服";
							}
							//如果信息不全的话，再同步
							if(msg.cmCategory == 8){
								String tempJid = msg.cmJid;
								String prefJid = SEIMSdkHelper.getUserNameByJid(tempJid);
								if(map != null && map.containsKey(tempJid)){
									ContactorVO cvo = map.get(tempJid);
									bean.avatarUrl = cvo.iconUrl;
									if(!TextUtils.isEmpty(cvo.name)){
										bean.friendNickName = cvo.name;
									}else if(!TextUtils.isEmpty(cvo.account)){
										bean.friendNickName = cvo.account;
									}
									bean.account = cvo.account;
								}else{
									//如果头像或用户昵称为空，则加入到集合待同步
									if (!checkServer(tempJid)) {
										if (TextUtils.isEmpty(msg.friendNickName) || msg.friendNickName.equals(prefJid) || TextUtils.isEmpty(msg.avatarUrl)) {
											needDetailUserIdList.add(Long.parseLong(prefJid));
										}
									}
								}
							}
							
							
							if(SEIMSdkHelper.isRoomJid(msg.cmJid)){
								SEIMRoomInfo roominfo = GroupManager.getInstance().getRoomInfo(msg.cmJid);
								if(StringUtils.notEmpty(roominfo)) {
									bean.groupicon = roominfo.roomAvatar;
									bean.roomName = roominfo.roomName;
								}
							}
							templist.add(bean);
							
							
							if (msg.cmType == 9) {//改变群组名字
								if (!TextUtils.isEmpty(msg.cmBody) && msg.cmBody.contains("群组名称变更为")) {
									HashMap<String, String> innermap = new HashMap<String, String>();
									innermap.put("roomJid", msg.cmJid);
									if (!TextUtils.isEmpty(msg.roomName)) {
										innermap.put("roomName", msg.roomName);
									} else {
										String tproomName = msg.cmBody.substring(7, msg.cmBody.length());
										innermap.put("roomName", tproomName);
									}
									String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
									if (!msg.cmUserJid.equals(loginJid)) {
										EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS,
												innermap));
										SEIMSdk.getInstance().deleteDiscussionMessageByMessageId(msg.messageId);
									}
								}
							}
							
						}
					}
					sessionMessages.clear();
					sessionMessages.addAll(templist);
					cacheMessageData(templist);
					// The view gets templist itself rather than a clone, the same rows just copied
					// into sessionMessages.
					impl.updateMessageList(templist, true);
					if(needDetailUserIdList.size() > 0){
						syncContactorDetail();
					}
				}

			}
		});
	}

	public void personalGroupMsg() {
		int catogry = 32;
		// Group counterpart that queries category 32. It skips the contact-cache lookup and the
		// detail sync, so rows keep their SDK names and avatars except for service JIDs and room
		// info.
		SEIMSdk.getInstance().querySessionMessageList(catogry, new SEIMSdk.SEIMOperationCallback() {
			@Override
			public void response(final int type, final Object object) {
				if (object != null) {
					List<SEIMMessage> messages = (List<SEIMMessage>) object;
					List<SessionMessageVO> templist = new ArrayList<>();
					if(messages != null && messages.size() > 0){
						for(SEIMMessage msg:messages){
							SessionMessageVO bean = new SessionMessageVO();
							bean.cmBody = msg.cmBody;
							bean.cmCategory = msg.cmCategory;
							bean.cmDeliveryStatus = msg.cmDeliveryStatus;
							bean.cmDirection = msg.cmDirection;
							bean.cmJid = msg.cmJid;
							bean.cmUserJid = msg.cmUserJid;
							bean.cmOwner = msg.cmOwner;
							bean.cmPacketid = msg.cmPacketid;
							bean.cmSentStatus = msg.cmSentStatus;
							bean.cmStatus = msg.cmStatus;
							bean.cmType = msg.cmType;
							bean.friendNickName = msg.friendNickName;
							bean.extra = msg.extra;
							bean.roomName = msg.roomName;
							bean.avatarUrl = msg.avatarUrl;
							bean.isPersistent = msg.isPersistent;
							bean.inviteType = msg.inviteType;
							bean.inviteExtra = msg.inviteExtra;
							bean.inviteStatus = msg.inviteStatus;
							bean.messageId = msg.messageId;
							bean.sendtime = msg.sendtime;
							bean.unRead = msg.unRead;
							bean.building = msg.building;
							bean.street = msg.street;
							bean.latitude = msg.latitude;
							bean.longitude = msg.longitude;


							if (checkServer(bean.cmJid)) {
								bean.avatarUrl = "drawable://2130838223";
								bean.friendNickName = "客服";
							}

							if(SEIMSdkHelper.isRoomJid(msg.cmJid)){
								SEIMRoomInfo roominfo = GroupManager.getInstance().getRoomInfo(msg.cmJid);
								if(StringUtils.notEmpty(roominfo)) {
									bean.groupicon = roominfo.roomAvatar;
									bean.roomName = roominfo.roomName;
								}
							}
							templist.add(bean);


							if (msg.cmType == 9) {//改变群组名字
								if (!TextUtils.isEmpty(msg.cmBody) && msg.cmBody.contains("群组名称变更为")) {
									HashMap<String, String> innermap = new HashMap<String, String>();
									innermap.put("roomJid", msg.cmJid);
									if (!TextUtils.isEmpty(msg.roomName)) {
										innermap.put("roomName", msg.roomName);
									} else {
										String tproomName = msg.cmBody.substring(7, msg.cmBody.length());
										innermap.put("roomName", tproomName);
									}
									String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
									if (!msg.cmUserJid.equals(loginJid)) {
										EventBus.getDefault().post(new IMAPPEvents.changeGroupNameEvent(IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS,
												innermap));
										SEIMSdk.getInstance().deleteDiscussionMessageByMessageId(msg.messageId);
									}
								}
							}


						}
					}
					// Replaces, caches and shows the group list directly, as personalMsg does for
					// the personal list.
					groupsessionMessages.clear();
					groupsessionMessages.addAll(templist);
					cacheGroupMessageData(templist);
					impl.updateGroupMessageList(templist, true);
				}

			}
		});

	}
}
