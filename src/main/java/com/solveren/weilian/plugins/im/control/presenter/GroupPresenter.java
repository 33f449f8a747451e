/*
 * Holds the list of discussion groups shown on the group screen. loadGroups asks the model for
 * groups of gchatType, and refreshGroup asks it to sync them when the network allows. Only
 * loadGroupEvent replaces datasource. The first such event of any kind also starts one sync, and
 * membership and activity events trigger reloads. UI updates go through updateMessageHander when
 * GroupActivity is on top; otherwise a flag is set and validateView replays it.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;

import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IGroupAction;
import com.solveren.weilian.plugins.im.control.model.GroupModel;
import com.solveren.weilian.plugins.im.control.model.IGroupModel;
import com.solveren.weilian.plugins.im.models.GroupVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.models.event.IMMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 讨论
 * 
 * 
 */
public class GroupPresenter extends IMBasePresenter{
	private IGroupAction impl = null;
	private IGroupModel imodel = null;
	/**
	 * Replaced by reference with each loaded list, not copied. A reference taken earlier from
	 * getDatasource goes stale after a reload.
	 */
	private List<GroupVO> datasource = new ArrayList<GroupVO>();
	/**
	 * Makes the first loadGroupEvent, even a failed or null one, start exactly one
	 * refreshGroup(false).
	 */
	private boolean initSync = false;
	/**
	 * Passed to every load and sync call, so set it with setGchatType before loading.
	 */
	private int gchatType = 5;
	private boolean requestUpdateGroupName = false;
	private boolean requestUpdateGroupList = false;

	public final static int MSG_UPDATE_GROUPNAME = 161;
	public final static int MSG_UPDATE_GROUPLIST = 162;

	public List<GroupVO> getDatasource() {
		return datasource;
	}

	public void setGchatType(int gchatType) {
		this.gchatType = gchatType;
	}

	public GroupPresenter(Context context) {
		impl = (IGroupAction) context;
		mcontext = context;
		updateMessageHander = new InnerHandler(this);

		imodel = new GroupModel();
	}

	/**
	 * The name update runs first, without an empty check. The full list update runs second, with
	 * one. Both pass the current datasource.
	 */
	public void validateView(){
		if(impl != null){
			if(requestUpdateGroupName){
				impl.updateGroupList(datasource, false);
				requestUpdateGroupName = false;
			}
			if(requestUpdateGroupList){
				impl.updateGroupList(datasource, true);
				requestUpdateGroupList = false;
			}
		}
	}

	private void sendEmptyMessage(int what){
		if(updateMessageHander != null){
			updateMessageHander.sendEmptyMessage(what);
		}
	}

	/**
	 * groupData数据变更
	 *
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.loadGroupEvent event){
		// A null list or a failed status leaves datasource unchanged and sends no UI update.
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.loadGroupEvent.STATUS_SUCCESS) {
				List<GroupVO> list = event.getData();
				if (list != null) {
					datasource = list;
					if(checkCurrentActive()){
						sendEmptyMessage(MSG_UPDATE_GROUPLIST);
					}
					else{
						requestUpdateGroupList = true;
					}
				}
			}
		}

		// 自动同步
		if (!initSync) {
			// Sits outside the null check, so it also runs for a null event.
			refreshGroup(false);
			initSync = true;
		}

	}

	/**
	 * 同步群成员接口
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.syncGroupMemberEvent event){
		if(event != null){
			int status = event.getStatus();
			if(status == IMAPPEvents.syncGroupMemberEvent.STATUS_SUCCESS){
				// 只是更新数据,需要原有数据
				loadGroups();
			}
		}
	}

	/**
	 * 讨论组变更推送
	 * 
	 * @param event
	 */
	public void onEventAsync(IMMessageEvent event) {
		// Member join, leave and destroy all reload. An invite whose object is true reloads; false
		// syncs from the server instead. The object must be a Boolean, and a null one throws when
		// unboxed.
		if (event != null) {
			if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_JOIN
					|| event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_MEMBER_LEAVE) {
				loadGroups();
			}
			// 你被踢出讨论组有推送消息
			else if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_DESTROY) {
				loadGroups();
			} else if (event.messageType == IMMessageEvent.MessageType.EVENT_DISCUSSION_INVITE) {
				Boolean res = (Boolean) event.object;
				if (res) {
					loadGroups();
				} else {
					refreshGroup(false);
				}
			}
		}
	}

	/**
	 * 更新讨论组名
	 * 
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.changeGroupNameEvent event){
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS) {
				// Needs the keys "roomJid" and "roomName". Only the first matching group is
				// renamed. With no match, no UI update is sent.
				HashMap<String ,String> map = event.getData();
				if(map != null){
					String tproomJid = map.get("roomJid");
					String tproomName = map.get("roomName");
					boolean changable = false;
					for (GroupVO gvo : datasource) {
						if (gvo.roomJid.equals(tproomJid)) {
							gvo.name = tproomName;
							changable = true;
							break;
						}
					}
					if(changable){
						if(checkCurrentActive()){
							sendEmptyMessage(MSG_UPDATE_GROUPNAME);
						}
						else{
							requestUpdateGroupName = true;
						}
					}
				}
			}
		}
	}

	/**
	 * 操作activity
	 * 
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.operateActivityEvent event){
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.operateActivityEvent.ACTIVITY_REBACK_GCHAT) {
				loadGroups();
			}
		}
	}

	/**
	 * 查询所有讨论组
	 */
	public void loadGroups() {
		if(imodel != null){
			imodel.loadGroups(gchatType);
		}
	}

	/**
	 * 从服务器中刷新所有讨论组
	 *
	 * @param checkedNet
	 */
	public void refreshGroup(boolean checkedNet) {
		// Passing true skips the network check. Passing false needs NetworkUtils to report a
		// connection, otherwise nothing happens.
		if(mcontext != null && (checkedNet || NetworkUtils.isNetworkAvailable(mcontext))){
			if(imodel != null){
				imodel.syncGroups(gchatType);
			}
		}
	}

	/**
	 * True only when GroupActivity under the application's package is the top activity.
	 */
	private boolean checkCurrentActive(){
		if(mcontext == null){
			return false;
		}
		return CommonUtils.isTopActivity(mcontext, IMApplication.getClassPackageName() + ".plugins.im.ui.activity.gchat.GroupActivity");
	}

	private void updateGroupList(List<GroupVO>data,boolean checkEmpty){
		if(impl != null){
			impl.updateGroupList(data, checkEmpty);
		}
	}

	private void refreshEnd(){
		if(impl != null){
			impl.refreshEnd();
		}
	}

	/**
	 * UI更新消息处理
	 * 
	 * @param helper
	 * @param msg
	 */
	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		// Only MSG_UPDATE_GROUPLIST ends the refresh and checks for an empty list. A rename just
		// redraws the current datasource.
		GroupPresenter theActivity = (GroupPresenter) helper;
		if (theActivity != null) {
			if (msg.what == MSG_UPDATE_GROUPNAME) {
				theActivity.updateGroupList(theActivity.datasource, false);
				theActivity.requestUpdateGroupName = false;
			}
			else if (msg.what == MSG_UPDATE_GROUPLIST) {
				theActivity.refreshEnd();
				theActivity.updateGroupList(theActivity.datasource, true);
				theActivity.requestUpdateGroupList = false;
			}
		}
	}
}
