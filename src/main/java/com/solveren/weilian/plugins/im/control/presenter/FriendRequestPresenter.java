/*
 * Keeps the list of friend requests shown on the friend request screen and keeps it current in
 * response to event objects handled by the onEventAsync overloads. Load events fill requestDatas
 * and collect the users whose name or icon is still missing. Contact-detail events then fill in
 * those names and icons. Accept, reject and delete events go to the model or change the list.
 * Every UI change takes one of two paths: if FriendRequestActivity is on top, a message goes
 * through updateMessageHander to handleMessageFunc; if not, a requestUpdate flag is set and
 * validateView replays it later.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.common.utils.CommonUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.control.impl.IFriendRequestAction;
import com.solveren.weilian.plugins.im.control.model.FriendRequestModel;
import com.solveren.weilian.plugins.im.control.model.IFriendRequestModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 联系人相关业务逻辑控制器 Description:
 *
 */
public class FriendRequestPresenter extends IMBasePresenter{
	/**
	 * The constructor casts its context to this type, and every UI callback (list update,
	 * refreshEnd) goes through it.
	 */
	private IFriendRequestAction impl = null;
	private IFriendRequestModel imodel = null;
	/**
	 * Holds only the showable requests from the last non-empty successful load. getRequestDatas
	 * returns this same list, so callers see removals and detail patches made in place.
	 */
	private List<FriendRequestVO> requestDatas = new ArrayList<FriendRequestVO>();
	/**
	 * Rebuilt on every load event. Holds the JID local parts, parsed as long, of requests that
	 * lack a name or icon and have no entry in the contact cache.
	 */
	private List<Long> needDetailUserIdList = new ArrayList<Long>();
	/**
	 * Passed to loadRequests and setFriendRequestReaded. It stays empty unless setOwner is called
	 * first.
	 */
	private String owner = "";

	private final static int MSG_UPDATE_FRIENDREQUESTLIST = 145;   // 更新好友请求列表
	private final static int MSG_UPDATE_ACCEPT = 146;   // 更新同意请求
	private final static int MSG_UPDATE_REFRESHLIST = 147;   // 更新刷新列表

	/**
	 * Each flag records an update that arrived while the screen was not on top. validateView acts
	 * on the flag and clears it, and handleMessageFunc also clears it once the message is handled.
	 */
	private boolean requestUpdateFriendRequestList = false;
	private boolean requestUpdateAccept = false;
	private boolean requestUpdateRefreshList = false;

	// 数据来源别名
	private String sourceName = "";

	// 验证申请
	private IAddFriendCallBack addFriendAction = new IAddFriendCallBack() {

		// On errorCode 0, the userJid put into the map by onEventAsync(acceptFriendRequestEvent)
		// is sent on in MSG_UPDATE_ACCEPT. Any other code shows the failure toast at once,
		// whatever screen is on top. When the screen is hidden, only the flag is kept, so
		// validateView later reloads without any success toast.
		@Override
		public void onResponse(final int errorCode, HashMap<String,String> requestObj) {
			if (errorCode == 0) {
				final String userJid = requestObj.get("userJid");
				if(checkCurrentActive()){
					if(updateMessageHander != null){
						Message msg = new Message();
						msg.what = MSG_UPDATE_ACCEPT;
						msg.obj = userJid;
						updateMessageHander.sendMessage(msg);
					}
				}
				else{
					requestUpdateAccept = true;
				}
			} else {
				showToast("接受失败,请稍后再试");
			}
		}

	};

	/**
	 * The context must implement IFriendRequestAction, or the cast throws ClassCastException.
	 * sourceName becomes "FriendRequestPresenter" and is passed as the source alias to
	 * getContactorsDetail.
	 */
	public FriendRequestPresenter(Context context) {
		mcontext = context;
		impl = (IFriendRequestAction) context;
		updateMessageHander = new InnerHandler(this);
		imodel = new FriendRequestModel(mcontext.getApplicationContext());
		sourceName = getClass().getSimpleName();
	}

	public List<FriendRequestVO> getRequestDatas() {
		return requestDatas;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void onEventAsync(IMAPPEvents.loadFriendRequestEvent event){
		// Cleared before the null and status checks, so a failed load leaves no stale ids behind.
		needDetailUserIdList.clear();
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.loadFriendRequestEvent.STATUS_SUCCESS) {
				List<FriendRequestVO> list = event.getData();
				if (list != null && list.size() > 0) {
					// 拿出缓存的ＭＡＰ
					HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
					for (FriendRequestVO fvo : list) {
						String tempJid = fvo.getUserJid();
						// 去掉jid的域名部分
						String prefJid = SEIMSdkHelper.getUserNameByJid(tempJid);
						// A request needs filling when its name is empty, when its name is only
						// the bare user name (the JID with its domain removed), or when its icon
						// is empty.
						if (TextUtils.isEmpty(fvo.getName()) || fvo.getName().equals(prefJid) || TextUtils.isEmpty(fvo.getIconUrl())) {
							if (map != null && map.containsKey(tempJid)) {
								ContactorVO cvo = map.get(tempJid);
								// The icon is copied even if the cached one is empty. The name
								// prefers cvo.name, then cvo.account, and is otherwise left as it
								// was.
								fvo.setIconUrl(cvo.iconUrl);
								// 需要设置名字是要暴露的名字
								if (!TextUtils.isEmpty(cvo.name)) {
									fvo.setName(cvo.name);
								} else if (!TextUtils.isEmpty(cvo.account)) {
									fvo.setName(cvo.account);
								}
							} else {
								// Long.parseLong throws NumberFormatException if the JID local
								// part is not a number.
								needDetailUserIdList.add(Long.parseLong(prefJid));
							}
						}
					}

					// The list is only replaced when the result is non-empty. An empty or null
					// successful result keeps the old requestDatas but still triggers a UI update.
					requestDatas.clear();
					for (FriendRequestVO fvo : list) {
						// Hidden requests still take part in the detail lookup above but are left
						// out of the shown list.
						if(fvo.getShowable()){
							requestDatas.add(fvo);
						}
					}
				}

				if(checkCurrentActive()){
					if(updateMessageHander != null){
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_FRIENDREQUESTLIST);
					}
				}
				else{
					requestUpdateFriendRequestList = true;
				}
			}

			// Runs whenever ids were collected. Those can only come from a successful load,
			// because the list was cleared at the top.
			if (needDetailUserIdList.size() > 0) {
				syncContactorDetail();
			}
		}
	}

	private void syncContactorDetail(){
		if(mcontext != null && imodel != null){
			imodel.getContactorsDetail(mcontext.getApplicationContext(), needDetailUserIdList, true, sourceName);
		}
	}

	/**
	 * Patches each returned contact onto the first request with the same JID. Unlike the cache
	 * path, this copies the name even when it is empty. The UI is signalled even when the status
	 * is not success.
	 */
	public void onEventAsync(IMAPPEvents.loadContactorDetailEvent event){
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.loadContactorDetailEvent.STATUS_SUCCESS) {
				List<ContactorVO> list = event.getData();
				if (list != null) {
					for (ContactorVO cvo : list) {
						for (FriendRequestVO fvo : requestDatas) {
							if (fvo.getUserJid().equals(cvo.userJid)) {
								fvo.setIconUrl(cvo.iconUrl);
								fvo.setName(cvo.name);
								break;
							}
						}
					}
				}
			}
			if(checkCurrentActive()){
				if(updateMessageHander != null){
					updateMessageHander.sendEmptyMessage(MSG_UPDATE_REFRESHLIST);
				}
			}
			else{
				requestUpdateRefreshList = true;
			}
		}
	}

	/**
	 * Any new incoming request reloads the whole list.
	 */
	public void onEventAsync(IMAPPEvents.newFriendRequestEvent event){
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.newFriendRequestEvent.STATUS_SUCCESS){
				loadRequest();
			}
		}
	}

	/**
	 * 同意添加好友
	 *
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.acceptFriendRequestEvent event){
		// The JID is put into the map so that addFriendAction.onResponse can get it back. The
		// message sent with the request is empty.
		if (event != null) {
			int status = event.getStatus();
			if (status == IMAPPEvents.acceptFriendRequestEvent.STATUS_SUCCESS) {

				final String userJid = event.getData();
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("userJid",userJid);

				// 向服务器发送加好友请求
				if (imodel != null) {
					imodel.addFriend(userJid, "",map,addFriendAction);
				}

			}
		}
	}

	/**
	 * 拒绝添加
	 *
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.rejectFriendRequestEvent event){
		// A successful reject deletes the stored request. A failed one only changes its show
		// state. Both paths look the request up by JID in removeSignFriendRequest.
		if (event != null) {
			int status = event.getStatus();
			final String userJid = event.getData();
			if (status == IMAPPEvents.rejectFriendRequestEvent.STATUS_SUCCESS) {
				removeSignFriendRequest(userJid, true);
			} else {
				removeSignFriendRequest(userJid, false);
			}
		}
	}

	/**
	 * 删除好友请求
	 *
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.deleteFriendRequestEvent event){
		// The position comes from the event. An out-of-range position is ignored. Removal only
		// changes the in-memory list.
		if (event != null) {
			int position = event.getData();
			if (position >= 0 && position < requestDatas.size()) {
				requestDatas.remove(position);
				if(checkCurrentActive()){
					if(updateMessageHander != null){
						updateMessageHander.sendEmptyMessage(MSG_UPDATE_FRIENDREQUESTLIST);
					}
				}
				else{
					requestUpdateFriendRequestList = true;
				}
			}

		}
	}

	/**
	 * 同意请求
	 * @param context
	 * @param friendRequestID
	 * @param owner
	 * @param userJID
	 * @param showState
	 */
	public void doAccept(Context context,long friendRequestID, String owner, String userJID, boolean showState){
		if(imodel != null){
			imodel.accept(context, friendRequestID, owner, userJID, showState);
		}
	}

	/**
	 * 标记为已读
	 */
	public void readRequest(){
		if(mcontext != null && imodel != null){
			imodel.setFriendRequestReaded(mcontext, owner);
		}
	}

	/**
	 * 读取请求
	 */
	public void loadRequest(){
		if(mcontext != null && imodel != null){
			imodel.loadRequests(mcontext.getApplicationContext(), owner);
		}
	}

	/**
	 * Replays in a fixed order: full list update (with data check), then reload after accept, then
	 * refresh without data check.
	 */
	public void validateView(){
		if(impl != null){
			if(requestUpdateFriendRequestList){
				impl.updateFriendRequestList(true);
				requestUpdateFriendRequestList = false;
			}
			if(requestUpdateAccept){
				loadRequest();
				requestUpdateAccept = false;
			}
			if(requestUpdateRefreshList){
				impl.updateFriendRequestList(false);
				requestUpdateRefreshList = false;
			}
		}
	}

	/**
	 * Uses the first request whose JID matches. If none matches, nothing happens. The owner here
	 * is the SDK's "loginUserName" property, not the owner field.
	 */
	private void removeSignFriendRequest(String userJid, boolean success){
		if(mcontext != null && !TextUtils.isEmpty(userJid)){
			int position = -1;
			int j = requestDatas.size();
			for (int i = 0; i < j; i++) {
				FriendRequestVO fvo = requestDatas.get(i);
				if (fvo.getUserJid().equals(userJid)) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				long id = requestDatas.get(position).getId();
				final String owner = SEIMSdk.getInstance().getProperty("loginUserName");
				if (success) {
					deleteRequest(mcontext, id, owner, position);
				} else {
					updateRequestShowState(mcontext, userJid, owner, position);
				}
			}
		}
	}

	public void deleteRequest(Context context, long friendRequestID, String owner,int position){
		if(imodel != null){
			imodel.deleteRequest(context, friendRequestID, owner, position);
		}
	}

	public void updateRequestShowState(Context context, String userJID,String owner, int position){
		if(imodel != null){
			imodel.updateRequestShowState(context, userJID, owner, position);
		}
	}

	public void doReject(Context context, String id){
		if(imodel != null){
			imodel.reject(context, id);
		}
	}

	/**
	 * True only when FriendRequestActivity under the application's package is the top activity. A
	 * null context counts as not active.
	 */
	private boolean checkCurrentActive() {
		if (mcontext == null) {
			return false;
		}
		return CommonUtils.isTopActivity(mcontext,
				IMApplication.getClassPackageName() + ".plugins.im.ui.activity.contactor.FriendRequestActivity");
	}

	private void refreshEnd(){
		if(impl != null){
			impl.refreshEnd();
		}
	}

	private void showToast(String str){
		if(mcontext != null){
			ToastUtils.displayToast(mcontext.getApplicationContext(), str);
		}
	}

	private void updateFriendRequestList(boolean needCheckData){
		if(impl != null){
			impl.updateFriendRequestList(needCheckData);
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
		// MSG_UPDATE_FRIENDREQUESTLIST ends the pull-to-refresh and updates with a data check.
		// MSG_UPDATE_ACCEPT shows a toast and reloads only if a JID came with it.
		// MSG_UPDATE_REFRESHLIST updates without a data check and without refreshEnd.
		FriendRequestPresenter theActivity = (FriendRequestPresenter) helper;
		if (theActivity != null) {
			if (msg.what == MSG_UPDATE_FRIENDREQUESTLIST) {
				theActivity.refreshEnd();
				theActivity.updateFriendRequestList(true);
				theActivity.requestUpdateFriendRequestList = false;
			}
			else if(msg.what == MSG_UPDATE_ACCEPT){
				String userJid = (String)msg.obj;
				if(!TextUtils.isEmpty(userJid)){
					showToast("接受成功");
					theActivity.loadRequest();
				}
				else{
					showToast("接受失败,请稍后再试");
				}
				theActivity.requestUpdateAccept = false;
			}
			else if(msg.what == MSG_UPDATE_REFRESHLIST){
				theActivity.updateFriendRequestList(false);
				theActivity.requestUpdateRefreshList = false;
			}
		}
	}

}
