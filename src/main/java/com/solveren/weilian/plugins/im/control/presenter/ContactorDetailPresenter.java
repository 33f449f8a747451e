/*
 * Drives a contact detail screen, which is the Context that must implement IContactorDetailAction.
 * The screen calls setUserJid first, then loadContactorData, deleteFriend or isFriend, which hand
 * work to the model. Results come back as delete, detail-load and friendship events, and each
 * handler turns its event into a Message on updateMessageHander. handleMessageFunc then calls the
 * screen: it shows the card, shows a toast, hides the dialog, closes the window or updates the
 * friend view. userJid is the shared state: it keys the cache lookup, the detail request and the
 * cleanup after a delete.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.common.utils.ToastUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.impl.IContactorDetailAction;
import com.solveren.weilian.plugins.im.control.model.ContactorDetailModel;
import com.solveren.weilian.plugins.im.control.model.IContactorDetailModel;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.deleteFriendEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.isFriendEvent;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents.loadContactorDetailEvent;

import java.util.HashMap;
import java.util.List;

/**
 * 联系人详情的Presenter
 *
 */
public class ContactorDetailPresenter extends IMBasePresenter {

	/**
	 * what codes for the three Message kinds this presenter posts to itself; arg1 carries the
	 * event status and obj carries the payload.
	 */
	private static final int MSG_UPDATE_VIEW=81;
	
	private static final int MSG_UPDATE_DELETE=82;
	
	private static final int MSG_UPDATE_FRIEND=83;

	private IContactorDetailAction impl = null;
	
	private IContactorDetailModel imodel=null;

	private String userJid = "";
	
	private String sourceName="";

	public ContactorDetailPresenter(Context context) {
		super();
		mcontext=context;
		// The cast throws ClassCastException unless the Context implements IContactorDetailAction.
		impl = (IContactorDetailAction) context;
		updateMessageHander = new InnerHandler(this);
		imodel = new ContactorDetailModel(mcontext.getApplicationContext());
		// The simple class name is sent with each detail request so that
		// onEventAsync(loadContactorDetailEvent) can ignore replies to other requesters.
		sourceName=getClass().getSimpleName();
	}

	public void setUserJid(String jid) {
		this.userJid = jid;
	}

	// 删除好友的结果，成功时清理好友请求和消息记录
	public void onEventAsync(deleteFriendEvent event) {
		if (event == null)
			return;
		Message msg=new Message();
		msg.what=MSG_UPDATE_DELETE;
		int status = event.getStatus();
		// On success the pending friend request and the chat messages for the current userJid are
		// removed, not for a JID taken from the event, so setUserJid must have been called.
		// Message deletion runs even when mcontext is null, but deleteRequest does not.
		if (status == deleteFriendEvent.STATUS_SUCCESS) {
			msg.arg1=deleteFriendEvent.STATUS_SUCCESS;
			String owner = SEIMSdk.getInstance().getProperty(
					"loginUserName");
			if(imodel!=null){
				if(mcontext!=null){
					imodel.deleteRequest(mcontext,userJid, owner);
				}
				imodel.deleteMessageByUserJid(userJid);
			}
		}else{
			msg.arg1=deleteFriendEvent.STATUS_FAIL;
		}
		if (updateMessageHander != null) {
			updateMessageHander.sendMessage(msg);
		}
	}

	public void onEventAsync(loadContactorDetailEvent event) {
		// 忽略不是本类发起的查询
		if (event == null ||!sourceName.equals(event.getRequestSourceName())||updateMessageHander==null)
			return;
		Message msg=new Message();
		msg.what=MSG_UPDATE_VIEW;
		int status = event.getStatus();
		if (status == loadContactorDetailEvent.STATUS_SUCCESS) {
			List<ContactorVO> list = event.getData();
			// A successful reply with a null or empty list is still reported as a failure, with a
			// fixed error text in obj. When there are several entries, only the first is shown.
			if (list != null && list.size() > 0) {
				msg.arg1=loadContactorDetailEvent.STATUS_SUCCESS;
				msg.obj=list.get(0);
			}else{
				msg.arg1=loadContactorDetailEvent.STATUS_FAIL;
				msg.obj="无该用户记录";
			}
		}else{
			msg.arg1=loadContactorDetailEvent.STATUS_FAIL;
			String error=event.getErrorMsg();
			// Falls back to a generic text so that the toast in handleMessageFunc always gets a
			// non-empty String.
			if(TextUtils.isEmpty(error)){
				error="请求数据失败";
			}
			msg.obj=error;
		}
		updateMessageHander.sendMessage(msg);
	}
	
	public void onEventAsync(isFriendEvent event){
		if (event == null)
			return;
		int status = event.getStatus();
		if(updateMessageHander!=null){
			Message msg=new Message();
			msg.what=MSG_UPDATE_FRIEND;
			// The raw event status is passed through unchanged in arg1 to updateFriendView.
			msg.arg1=status;
			updateMessageHander.sendMessage(msg);
		}
	}
	
	public String getRosterEntryName(String useJid) {
		if(imodel==null){
			throw new NullPointerException("imodel can not be null");
		}
		return imodel.getRosterEntryName(useJid);
	}
	
	public void deleteFriend(String jid) {
		if(imodel!=null){
			imodel.deleteFriend(jid);
		}
	}
	
	public void isFriend(String jid) {
		if(imodel!=null){
			imodel.isFriend(jid);
		}
	}
	
	public void loadContactorData() {
		
		// A cached entry is shown at once for a fast first paint. syncContactorDetail still runs
		// every time, and its reply later overwrites the view through MSG_UPDATE_VIEW.
		HashMap<String, ContactorVO> map=IMApplication.contactorsDetailCacheMap;
		if (map != null && map.containsKey(userJid)) {
			ContactorVO cvo = map.get(userJid);
			if(cvo!=null){
				showVCardInfo(cvo);
			}
		}
		//为了防止缺少个人信息，最终都再次同步联系人详情
		syncContactorDetail();
	}
	
	private void syncContactorDetail() {
		if (mcontext != null) {
			// The user part of the JID must parse as a long, or Long.parseLong throws
			// NumberFormatException.
			final String userId = SEIMSdkHelper.getUserNameByJid(userJid);
			if(imodel!=null){
				imodel.getContactorDetail(mcontext.getApplicationContext(), Long.parseLong(userId),
						ContactorManager.getInstance().getRequestCode(),false,true,sourceName);
			}
        }
    }
	
	private void showVCardInfo(ContactorVO cvo) {
		if(impl!=null){
			impl.showVCardInfo(cvo);
		}
	}
	
	private void showToast(String str){
		if(mcontext!=null){
			ToastUtils.displayToast(mcontext, str);
		}
	}
	
	private void finish(){
		if(impl!=null){
			impl.finishWindow();
		}
	}
	
	private void hideInnerDialog(){
		if(impl!=null){
			impl.hideInnerDialog();
		}
	}
	
	private void updateFriendView(int status){
		if(impl!=null){
			impl.updateFriendView(status);
		}
	}
	
	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		// The handler passes back the presenter it was built with, so this cast reaches the same
		// instance. The worked case: an arg1 of STATUS_SUCCESS on MSG_UPDATE_DELETE hides the
		// dialog, shows the success toast and then closes the window.
		ContactorDetailPresenter theActivity = (ContactorDetailPresenter) helper;
		if(theActivity!=null){
			if(msg.what==MSG_UPDATE_VIEW){
				if(msg.arg1==loadContactorDetailEvent.STATUS_SUCCESS){
					ContactorVO cvo = (ContactorVO) msg.obj;
					if (cvo != null) {
						theActivity.showVCardInfo(cvo);
					}
				}else{
					String error=(String) msg.obj;
					theActivity.showToast(error);
				}
			}else if(msg.what==MSG_UPDATE_DELETE){
				theActivity.hideInnerDialog();
				if(msg.arg1==deleteFriendEvent.STATUS_SUCCESS){
					theActivity.showToast("删除成功");
					theActivity.finish();
				}else{
					theActivity.showToast("删除失败，请稍后再试");
				}
			}else if(msg.what==MSG_UPDATE_FRIEND){
				theActivity.updateFriendView(msg.arg1);
			}
		}
	}
}
