/*
 * Runs a contact-picking screen for creating a group chat or inviting members to one. datasource
 * holds the current selection and initSelectedContactors holds the members chosen before, read
 * from the LRU cache at construction and rewritten by saveSelectContactors. loadFriends fills
 * friendsDatas through the loadFriendEvent handler, which fills in missing details from
 * IMApplication.contactorsDetailCacheMap or requests them, with results arriving as
 * loadContactorDetailEvent. The onEventAsync and onEventMainThread methods follow greenrobot
 * EventBus handler naming. The async handlers post MSG_* codes to updateMessageHander, and
 * handleMessageFunc turns those codes into calls on the view (impl).
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.sd.core.common.LruCacheManager;
import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMFileTransferInfo.Status;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IChooseMemberAction;
import com.solveren.weilian.plugins.im.control.model.ChooseMemberModel;
import com.solveren.weilian.plugins.im.control.model.IChooseMemberModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendVO;
import com.solveren.weilian.plugins.im.models.MessageBean;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.checkEmployeeEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.chooseContactorEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.inviteGroupMemberEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadContactorDetailEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadFriendEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.newGroupEvent;
import com.solveren.weilian.plugins.im.utils.EmojiFilter;

import de.greenrobot.event.EventBus;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseMemberPresenter extends IMBasePresenter {
	
	private IChooseMemberAction impl;
	private IChooseMemberModel imodel;

	// 要拉取详细信息的用户ID集合(longID)
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	// 通讯录用户数据(临时的非正式数据)
	private List<FriendVO> friendsDatas = new ArrayList<FriendVO>();
	// 选中的用户集合(已选)
	private List<ContactorVO> initSelectedContactors = new ArrayList<ContactorVO>();
	
	// 选择好的成员
	private List<ContactorVO> datasource = new ArrayList<>();
	
	/**
	 * Message.what codes that handleMessageFunc tells apart; the values only need to differ from
	 * each other.
	 */
	private static final int MSG_UPDATE_REQUESTLIST = 66;
	private static final int MSG_UPDATE_INVITE_RESULT = 67;
	private static final int MSG_UPDATE_NEW_GROUP = 68;
	
	
	private String loginJid;
	private String roomJid;
	private String roomName;
	/**
	 * Besides the default create mode, the invite mode makes sendInviteMessage send its invite
	 * text with persistent set to true.
	 */
	private int gchatType = IMApplication.ACTIVITY_GCHAT_CREATE_GROUP;

	// 事件来源标识(当前类名)
	private String sourceName = "";

	@SuppressWarnings("unchecked")
	public ChooseMemberPresenter(Context context) {
		mcontext = context;
		// The context must implement IChooseMemberAction, or this cast throws ClassCastException.
		this.impl = (IChooseMemberAction) mcontext;
		updateMessageHander = new InnerHandler(this);
		imodel = new ChooseMemberModel(mcontext);
		sourceName = this.getClass().getSimpleName();

		// Runs after the field initializers, so both lists exist before they are filled from the
		// cache.
		initial();
	}
	
	private void initial(){
		// Reads what saveSelectContactors stored. Anything that is not a List is ignored, leaving
		// both selections empty, and list elements are not type-checked.
		Object mObj = LruCacheManager.getInstance().get(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
		if(mObj instanceof List){
			List<ContactorVO> datas = (List<ContactorVO>)mObj;
			if(datas != null){
				this.initSelectedContactors.clear();
				this.initSelectedContactors.addAll(datas);
			}
		}
		// datasource gets its own copy, so selecting or deselecting later does not change the
		// original member list.
		datasource.addAll(initSelectedContactors);
	}
	
	
	public void setLoginJid(String loginJid){
		this.loginJid = loginJid;
	}
	
	public void setRoomJid(String roomJid){
		this.roomJid = roomJid;
	}
	
	public void setRoomName(String roomName){
		this.roomName = roomName;
	}
	
	public void setGchatType(int gchatType){
		this.gchatType = gchatType;
	}
	
	

	public void setParams(String loginJid,String roomJid,String roomName,int gchatType){
		this.loginJid = loginJid;
		this.roomJid = roomJid;
		this.roomName = roomName;
		this.gchatType = gchatType;
	}


	public List<ContactorVO> getDatasource(){
		return datasource;
	}
	
	
	public void setInitSelectedContactors(List<ContactorVO> datasource){
		// A null or empty argument keeps the earlier selection. Otherwise the caller's list is
		// kept by reference and appended to datasource without clearing it first.
		if(datasource!=null && datasource.size()>0){
			this.initSelectedContactors = datasource;
			this.datasource.addAll(initSelectedContactors);
		}
	}
	
	public List<FriendVO> getFriendsDatas(){
		return friendsDatas;
	}
	
	public List<ContactorVO> getInitSelectedContactors(){
		return initSelectedContactors;
	}

	public void checkEmployee() {
		if (imodel != null) {
			imodel.checkEmployee(mcontext);
		}
	}

	/**
	 * 判断是否为员工，并设置外部联系人标志
	 * 
	 * @param event
	 */
	public void onEventMainThread(checkEmployeeEvent event) {
		// If the status is anything but success, the isOuter_ property is left unchanged, but the
		// view is still validated and refreshed.
		if (null != event) {
			int status = event.getStatus();
			if (status == checkEmployeeEvent.STATUS_SUCCESS) {
				boolean isEmployee = event.getData();
				// This local variable hides the loginJid field. The property key comes from the
				// SDK's login user name, not from setParams.
				String loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
				if (isEmployee) {// 是员工，设置外部联系人为false
					WeiLian.setProperty("isOuter_" + loginJid, "false");
				} else {
					WeiLian.setProperty("isOuter_" + loginJid, "true");
				}
			}
		}
		validateView();
		// 刷新
		if(impl!=null){
			impl.refreshFixedSource();
		}
	}
	
	/**
	 * 验证视图
	 */
	public void validateView(){
		
	}
	
	/**
	 * 加载通讯录数据
	 * @param event
	 */
	public void onEventAsync(loadFriendEvent event){
		// Cleared on every call, even for a null event, so a detail request only covers users from
		// this batch.
		needDetailUserIdList.clear();
		if(event!=null){
			int status = event.getStatus();
			if(status == loadFriendEvent.STATUS_SUCCESS){
				List<FriendVO> list = event.getData();
				if(list!=null){
					
					// Marks friends who were already selected as checked, using the first userJid
					// match in the new list.
					for (ContactorVO cvo : initSelectedContactors) {
						for (FriendVO fvo : list) {
							if (cvo.userJid.equals(fvo.userJid)) {
								// 预选中
								fvo.checkable = true;
								break;
							}
						}
					}
					
					HashMap<String,ContactorVO> map = IMApplication.contactorsDetailCacheMap;
					for(FriendVO fvo : list){
						String tempJid = fvo.userJid;
						
						// A friend needs details when its name is empty or still equal to prefJid,
						// or when account, voipAccount or iconUrl is empty.
						if(TextUtils.isEmpty(fvo.name) || fvo.name.equals(fvo.prefJid)
								|| TextUtils.isEmpty(fvo.account) || TextUtils.isEmpty(fvo.voipAccount) || TextUtils.isEmpty(fvo.iconUrl) ){
							
							// On a cache hit, the icon and voipAccount are copied, and the name
							// falls back from the cached name to the cached account. On a miss,
							// prefJid is parsed as a long id, which throws NumberFormatException
							// if it is not numeric.
							if(map != null && map.containsKey(tempJid)){
								ContactorVO cvo = map.get(tempJid);
								fvo.iconUrl = cvo.iconUrl;
								if(!TextUtils.isEmpty(cvo.name)){
									fvo.name = cvo.name;
								}else if(!TextUtils.isEmpty(cvo.account)){
									fvo.name = cvo.account;
								}
								fvo.voipAccount = cvo.voipAccount;
							}else{
								needDetailUserIdList.add(Long.parseLong(fvo.prefJid));
							}
						}
					}
					// friendsDatas is replaced before the detail request goes out, so the
					// loadContactorDetailEvent handler matches results against this same list.
					friendsDatas = list;
					if(updateMessageHander != null){
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_REQUESTLIST);
					}
				}
			}
		}
		// 同步联系人详细信息
		if (needDetailUserIdList.size() > 0) {
			syncContactorDetail();
		}
	}
	
	/**
	 * 加载联系人详细数据
	 * @param event
	 */
	public void onEventAsync(loadContactorDetailEvent event){
		if(event!=null){
			int status = event.getStatus();
			if(status == loadContactorDetailEvent.STATUS_SUCCESS){
				List<ContactorVO> list = event.getData();
				if(list!=null){
					// Each result updates the first friend with the same userJid. Unlike the cache
					// path, the name is overwritten even when the result's name is empty.
					for(ContactorVO cvo :list){
						for(FriendVO fvo : friendsDatas){
							if(fvo.userJid.equals(cvo.userJid)){
								fvo.iconUrl = cvo.iconUrl;
								fvo.name = cvo.name;
								fvo.voipAccount = cvo.voipAccount;
								break;
							}
						}
					}
				}
			}
			// The refresh goes out for any non-null event, including failures.
			if(updateMessageHander!=null){
				updateMessageHander.sendEmptyMessage(MSG_UPDATE_REQUESTLIST);
			}
		}
	}
	
	
	//选中数据源
	public void onEventAsync(List<ContactorVO> data){
		if(data!=null){
			// Replaces the whole selection. Matching friends are checked, but friends missing from
			// data keep whatever checked flag they had.
			datasource.clear();
			datasource.addAll(data);
			for(ContactorVO cvo : datasource){
				checkFriendSelectStatus(cvo.userJid);
			}
			
			if(updateMessageHander!=null){
				updateMessageHander.sendEmptyMessage(MSG_UPDATE_REQUESTLIST);
			}
		}
	}
	
	
	/**
	 * 创建群
	 * @param event
	 */
	public void onEventAsync(newGroupEvent event){
		Message msg = new Message();
		msg.what = MSG_UPDATE_NEW_GROUP;
		// arg1 codes: 0 means success, with the room map in obj; 1 means the room already exists;
		// 2 means any other failure. A null event sends nothing.
		if(event!=null){
			int status = event.getStatus();
			if(status == newGroupEvent.STATUS_SUCCESS){
				msg.arg1 = 0;
				msg.obj = event.getData();
			}else if(status == newGroupEvent.STATUS_EXIST){
				msg.arg1 = 1;
			}else{
				msg.arg1 = 2;
			}
			if(updateMessageHander != null){
				updateMessageHander.sendMessage(msg);
			}
		}
	}
	
	
	public void onEventAsync(inviteGroupMemberEvent event){
		Message msg = new Message();
		msg.what = MSG_UPDATE_INVITE_RESULT;
		if(event!=null){
			int status = event.getStatus();
			if(status == inviteGroupMemberEvent.STATUS_SUCCESS){
				String roomName = event.getData();
				// The invite text is built from datasource before the event posts datasource
				// itself, not a copy, to other subscribers.
				sendInviteMessage(roomName);
				
				// 通知
				EventBus.getDefault().post(new chooseContactorEvent(chooseContactorEvent.STATUS_INVITE_CHOOSE_RESULT,datasource));
				
				msg.arg1 = 0;
			}else{
				msg.arg1 = 1;
			}
		}
		if(updateMessageHander != null){
			updateMessageHander.sendMessage(msg);
		}
	}
	
	 /**
	  * 加载通讯录数据
	  */
	public void loadFriends(){
		if(imodel!=null){
			imodel.loadFriends();
		}
	}
	
	/**
	 * 创建群
	 * @param roomname
	 * @param description
	 * @param isPersistent
	 */
	public void createGroup(String roomname, String description, boolean isPersistent){
		if(imodel!=null){
			// The whole selection is passed, including members that were preselected.
			imodel.createGroup(roomname, description, datasource, isPersistent);
		}
	}
	
	/**
	 * 邀请群成员
	 * @param roomJid
	 * @param roomName
	 */
	public void inviteGroupMember(String roomJid,String roomName){
		if(imodel!=null){
			List<ContactorVO> inviteMembers = new ArrayList<ContactorVO>();
			
			// Invites only the selected members whose userJid is not in initSelectedContactors.
			// For example, initial {A,B} and selected {A,B,C} invites only C. With no new members,
			// the dialog is hidden and the window closed without any request.
			boolean newmeber = true;
			for(ContactorVO cvo : datasource){
				newmeber = true;
				for(ContactorVO invo:initSelectedContactors){
					if(cvo.userJid.equals(invo.userJid)){
						newmeber = false;
						break;
					}
				}
				
				if(newmeber){
					inviteMembers.add(cvo);
				}
			}
			
			if(inviteMembers.size()>0){
				imodel.inviteGroupMember(roomJid, roomName, inviteMembers);
			}else{
				hideInnerDialog();
				finish();
			}
		}
	}

	/**
	 * 同步详细信息 包括：昵称、头像
	 */
	private void syncContactorDetail() {
		if (mcontext != null && imodel != null) {
			// Passes needDetailUserIdList itself, which the next loadFriendEvent clears and
			// refills.
			imodel.getContactorsDetail(mcontext.getApplicationContext(), needDetailUserIdList, true, sourceName);
		}
	}

	/**
	 * 选中状态
	 * 
	 * @param userJid
	 * @return
	 */
	private boolean checkFriendSelectStatus(String userJid) {
		// Returns whether a friend with this jid exists and checks only the first match.
		boolean res = false;
		for (FriendVO cvo : friendsDatas) {
			if (userJid.equals(cvo.userJid)) {
				res = true;
				cvo.checkable = true;
				break;
			}
		}
		return res;
	}
	
	
	/**
	 * 发送邀请成功消息
	 */
	private void sendInviteMessage(String roomName){
		
		if(imodel != null){
			// The inviter name comes from the detail cache under loginJid, then falls back to the
			// stored nickname.
			String loginName = "";
			HashMap<String,ContactorVO> map = IMApplication.contactorsDetailCacheMap;
			if(map != null && map.containsKey(loginJid)){
				ContactorVO tempcvo = map.get(loginJid);
				if(tempcvo!=null){
					loginName = tempcvo.name;
				}
			}
			
			// 缓存中没有时取设置里的昵称
			if(TextUtils.isEmpty(loginName)){
				loginName = WeiLian.getProperty("presh_key_nickname");
			}
			
			boolean needMessage = false;
			String invitestr = loginName+" 邀请 ";
			String tempname = "";
			boolean newmeber = true;
			for(ContactorVO cvo : datasource){
				newmeber = true;
				for(ContactorVO invo:initSelectedContactors){
					if(cvo.userJid.equals(invo.userJid)){
						newmeber = false;
						break;
					}
				}
				
				if(newmeber){
					needMessage = true;
					
					tempname = imodel.getRosterEntryName(cvo.userJid);
					if(TextUtils.isEmpty(tempname)){
						tempname = cvo.name;
					}
					
					// Each new member's roster entry name is used, or the contact name when the
					// roster name is empty.
					invitestr += tempname +"、";
				}
			}
			// Drops the trailing "、". For example, "Me 邀请 Ann、Bob、" becomes "Me 邀请 Ann、Bob", and
			// adding the room gives "Me 邀请 Ann、Bob加入【room】". With no new members, the cut only
			// hits the trailing space, and needMessage stays false, so nothing is sent.
			invitestr = invitestr.substring(0,invitestr.length()-1);
			
			if(TextUtils.isEmpty(roomName)){
				roomName = "群组";
			}
			
			invitestr+="加入【"+roomName+"】";
			if(needMessage){
				// 是否是持久房间
				boolean persistent = false;
				// ACTIVITY_GCHAT_INVITE_GROUP_MEMBER marks the room as persistent.
				if(gchatType == IMApplication.ACTIVITY_GCHAT_INVITE_GROUP_MEMBER){
					persistent =true;
				}
				
				imodel.sendInviteMessage(roomJid, roomName, invitestr, 8, persistent);
			}
		}
	}

	private boolean checkCurrentActive() {
		boolean isCurrent = false;
		
		// With no context, the method reports false without checking the activity stack.
		if(mcontext == null){
			return isCurrent;
		}
		
		// 判断当前Activity是否在堆栈顶端
		isCurrent = CommonUtils.isTopActivity(mcontext,
				IMApplication.getClassPackageName() + ".plugins.im.ui.activity.gchat.ChooseMemberActivity");
		return isCurrent;
	}

	/**
	 * 选择改变
	 * @param fvo
	 * @param checked
	 */
	public void selectStatusChange(FriendVO fvo,boolean checked){
		// Checking adds a new ContactorVO built from the friend unless that userJid is already
		// selected. Unchecking removes the first entry with that jid.
		if(checked){
			//选择状态
			boolean isExist = false;
			if(datasource!=null){
				for(ContactorVO item :datasource){
					if(item.userJid.equals(fvo.userJid)){
						isExist = true;
						break;
					}
				}
			}
			
			if(!isExist){
				ContactorVO cvo = new ContactorVO();
				cvo.userJid = fvo.userJid;
				cvo.name = fvo.name;
				cvo.owner = fvo.owner;
				cvo.iconUrl = fvo.iconUrl;
				datasource.add(cvo);
			}
		}else{
			//点击取消选择
			if(datasource!=null){
				for(ContactorVO item :datasource){
					if (item.userJid.equals(fvo.userJid)) {
						// Breaking right after remove ends the for-each before the iterator
						// advances, which avoids ConcurrentModificationException.
						datasource.remove(item);
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * 保存已选联系人
	 */
	public void saveSelectContactors(){
		if(datasource!=null){
			// Everything selected now counts as preselected, so a later inviteGroupMember or
			// sendInviteMessage treats none of it as new. The cache stores datasource by
			// reference.
			initSelectedContactors.clear();
			initSelectedContactors.addAll(datasource);   //备份已选的列表
			LruCacheManager.getInstance().put(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY, datasource);
		}
	}
	
	public void chooseOtherMember(boolean state,FriendVO fvo){
		chooseOtherMember(state, fvo,false);
	}
	
	public void chooseOtherMember(boolean state,FriendVO fvo,boolean allow){
		// Unless allow is true, members in initSelectedContactors cannot be toggled, and the call
		// returns without refreshing.
		if(!allow){
			boolean ismembered = false;
			for(ContactorVO cvo:initSelectedContactors){
				if(cvo.userJid.equals(fvo.userJid)){
					ismembered = true;
					break;
				}
			}
			if(ismembered){
				return;
			}
		}
		
		// state is the current checked flag, so true means deselect and false means select.
		if(state){
			fvo.checkable = false;
			
			//选择状态维护列表
			selectStatusChange(fvo,false);
			
		}else{
			fvo.checkable = true;
			
			//选择状态维护列表
			selectStatusChange(fvo,true);
		}
		
		//刷新列表
		updateRequestList();
	}
	
	/**
	 * 产生聊天组Title
	 * @return
	 */
	public String generateGroupName(){
		//createuser , mediauser , .......
		
		// 群名称最多为三人的名字，累加
		StringBuffer name = new StringBuffer();
		String loginName = "";
		HashMap<String,ContactorVO> map = IMApplication.contactorsDetailCacheMap;
		if(map != null && map.containsKey(loginJid)){
			ContactorVO tempcvo = map.get(loginJid);
			if(tempcvo!=null){
				loginName = tempcvo.name;
			}
		}
		
		// 缓存中没有时取设置里的昵称
		if(TextUtils.isEmpty(loginName)){
			loginName = WeiLian.getProperty("presh_key_nickname");
		}
		
		// The login user's name always comes first in the title.
		name = name.append(loginName);
		
		String nameStr = "";
		int i = 0;
		String distinctJids = "";
		// 备忘：如果加入多人，只显示前三人
		for (ContactorVO item : datasource) {
			// The limit stops after two selection entries, so at most two other names follow the
			// login name. For example, login "Me" with selection [A,B,C] gives "Me,A,B".
			if (i >= 2) {
				break;
			}
			if (!TextUtils.isEmpty(item.name)) {
				nameStr = "," + item.name;
			} else {
				// Falls back to a name derived from the jid when the contact has no name.
				nameStr = "," + SEIMSdkHelper.getUserNameByJid(item.userJid);
			}
			
			// 解决显示的名称为重复
			if (distinctJids.indexOf("_" + item.userJid + "_") == -1) {
				name.append(nameStr);
			}
			// Wrapping each jid in "_" keeps one jid from matching a substring of another in the
			// indexOf check.
			distinctJids += "_" + item.userJid + "_";
			i++;
		}
		return name.toString();
	}
	
	/**
	 * 转发选中的联系人(发送文字)
	 * 
	 * @param msgbady
	 * @param targetJid
	 * @param nickName
	 */
	public void sendforwardMessage(String msgbady,String targetJid,String nickName){
		// Throws NullPointerException for a null body. If the emoji filter changes the trimmed
		// text, the method shows a toast and sends nothing.
		String tpmessage = msgbady.trim();
		String message = EmojiFilter.filterEmoji(tpmessage);
		if (!tpmessage.equals(message)) {
			showToast("暂不支持应用之外的表情！");
		} else {
			// The empty check runs after trimming, so an all-whitespace body is rejected.
			if ("".equals(tpmessage)) {
				showToast("不能为空");
			} else {
				final SEIMMessage msg = new SEIMMessage();
				msg.to = targetJid;
				msg.cmBody =  tpmessage;
				msg.friendNickName = nickName;
				
				if(imodel != null){
					imodel.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * 转发选中的联系人(发送图片)
	 * 
	 * @param msgbean
	 * @param targetJid
	 * @param nickName
	 */
	public void sengforwardimage(MessageBean msgbean,String targetJid,String nickName){
		// The map only guesses the MIME type from the local file name's extension, and gives null
		// for an unknown extension. image/jpeg is used only when there is no local path.
		FileNameMap filenamemap = URLConnection.getFileNameMap();

		SEIMFileTransferInfo info = new SEIMFileTransferInfo();
		// The path and the thumbnail path are both built by joining downloadURL and key.
		info.path = msgbean.downloadURL + msgbean.key; // 原始图像路径
		info.to = targetJid;
		info.downloadURL = msgbean.downloadURL;
		info.key = msgbean.key;
		info.key2 = msgbean.key2;
		info.status = Status.download;
		info.name = msgbean.name;
		info.fileSize = msgbean.fileSize;
		info.offline = true; // 设定默认开启离线传输
		info.createThumbnail = true; // 设定输出缩略图
		if (StringUtils.notEmpty(msgbean.fileLocalPath)) {
			info.mimeType = filenamemap
					.getContentTypeFor(msgbean.fileLocalPath);
		} else {
			info.mimeType = "image/jpeg";
		}
		info.fileLocalPath = msgbean.fileLocalPath; // 本地路径
		info.thumbnailFileLocalPath = msgbean.downloadURL + msgbean.key;

		info.friendNickName = nickName;// 昵称
		
		if(imodel != null){
			imodel.sendFileTransferMessage(info);
		}
	}
	
	
	private void refreshEnd(){
		if(impl!=null){
			impl.refreshEnd();;
		}
	}
	
	private void updateRequestList(){
		if(impl!=null){
			impl.updateRequestList();
		}
	}
	
	private void hideInnerDialog(){
		if(impl!=null){
			impl.hideInnerDialog();
		}
	}
	
	private void showToast(String str){
		if(mcontext!=null){
			ToastUtils.displayToast(mcontext.getApplicationContext(), str);
		}
	}
	
	private void finish(){
		if(impl!=null){
			impl.finishWindow();;
		}
	}
	
	private void go2GChatAndFinish(String userJid,String userName){
		if(impl!=null){
			impl.go2GChatAndFinish(userJid, userName);;
		}
	}

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		// helper is cast to this presenter, so every UI call below goes through the instance whose
		// handler received the message.
		ChooseMemberPresenter theActivity = (ChooseMemberPresenter) helper;
		if (theActivity != null) {
			if(msg.what == MSG_UPDATE_REQUESTLIST){
				theActivity.refreshEnd();
				theActivity.updateRequestList();
			}else if(msg.what == MSG_UPDATE_INVITE_RESULT){
				theActivity.hideInnerDialog();
				int res = msg.arg1;
				// A successful invite closes the window, and a failure shows a toast. Any other
				// arg1 only hides the dialog.
				if(res == 0){
					theActivity.finish();
				}else if(res == 1){
					theActivity.showToast("邀请失败，请稍后再试");
				}
			}else if(msg.what == MSG_UPDATE_NEW_GROUP){
				theActivity.hideInnerDialog();
				int res = msg.arg1;
				if(res == 0){
					@SuppressWarnings("unchecked")
					HashMap<String,String> map = (HashMap<String,String>)msg.obj;
					if(map!=null){
						// The room map's roomJid and roomName entries become the target of the
						// group chat to open. A null map only hides the dialog.
						String userJid = map.get("roomJid");
						String userName = map.get("roomName");
						theActivity.go2GChatAndFinish(userJid, userName);
					}
				}else if(res == 1){
					theActivity.showToast("已存在,请稍后再试");
				}else if(res == 2){
					theActivity.showToast("创建失败，请稍后再试");
				}
			}
		}
	}
}
