/*
 * Accepts a friend request in two steps and reports the result to the screen. `acceptRequest`
 * shows a dialog and asks the model to accept. The accept event then adds the friend, and the
 * callback posts `MSG_UPDATE_ACCEPT` carrying the jid, or null on failure. The handler hides the
 * dialog, then closes the window on success or shows a toast. A non-success accept event posts no
 * message.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.solveren.common.utils.ToastUtils;
import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.control.impl.IFriendRequestDetailAction;
import com.solveren.weilian.plugins.im.control.model.FriendRequestDetailModel;
import com.solveren.weilian.plugins.im.control.model.IFriendRequestDetailModel;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;

import java.util.HashMap;

public class FriendRequestDetailPresenter extends IMBasePresenter {
	
	private IFriendRequestDetailAction impl = null;
	private IFriendRequestDetailModel imodel = null;
	
	private static final int MSG_UPDATE_ACCEPT = 129;
	
	public FriendRequestDetailPresenter(Context context){
		mcontext = context;
		// The context must implement `IFriendRequestDetailAction`, or this cast throws
		// `ClassCastException`.
		impl = (IFriendRequestDetailAction)context;
		updateMessageHander = new InnerHandler(this);
		
		imodel = new FriendRequestDetailModel();
	}
	
	
	/**
	 * 接受添加好友事件
	 * @param event
	 */
	public void onEventAsync(IMAPPEvents.acceptFriendRequestEvent event){
		if(event != null){
			int status = event.getStatus();
			if(status == IMAPPEvents.acceptFriendRequestEvent.STATUS_SUCCESS){
				String userJid = event.getData();
				// The map carries the jid through `addFriend` so the callback can read it back.
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("userJid", userJid);
				if(imodel != null){
					imodel.addFriend(userJid,"", map, addFriendAction);
				}
			}
		}
	}
	
	
	/**
	 * 添加好友动作回调
	 */
	private IAddFriendCallBack  addFriendAction = new IAddFriendCallBack(){
		@Override
		public void onResponse(int code,HashMap<String,String> map) {
			if(mcontext != null){
				// Code 0 is success; any other code posts a null jid, which the handler treats as
				// failure.
				if(code == 0){
					String userJid = map.get("userJid");
					
					if(updateMessageHander != null){
						Message msg = new Message();
						msg.what = MSG_UPDATE_ACCEPT;
						msg.obj = userJid;
						
						updateMessageHander.sendMessage(msg);
					}
				}else{
					if(updateMessageHander != null){
						Message msg = new Message();
						msg.what = MSG_UPDATE_ACCEPT;
						msg.obj = null;
						
						updateMessageHander.sendMessage(msg);
					}
				}
			}
			
		}
		
		
	};
	
	
	/**
	 * 接受添加好友请求
	 * @param userJid
	 */
	public void acceptRequest(String userJid,long id){
		// An empty jid returns without showing a dialog or calling the model.
		if(impl != null && !TextUtils.isEmpty(userJid)){
			impl.showInnerDialog("验证...");
			String owner = SEIMSdk.getInstance().getProperty("loginUserName");
			if(imodel != null){
				imodel.accept(mcontext.getApplicationContext(),id,owner,userJid,true);
			}
		}
	}
	
	
	private void hideInnerDialog(){
		if(impl != null){
			impl.hideInnerDialog();
		}
	}
	
	
	private void finish(){
		if(impl != null){
			impl.finishWindow();
		}
	}
	
	private void showToast(String str){
		if(mcontext != null){
			ToastUtils.displayToast(mcontext.getApplicationContext(), str);
		}
	}

	@Override
	protected void handleMessageFunc(BasePresenter helper, Message msg) {
		FriendRequestDetailPresenter theActivity = (FriendRequestDetailPresenter)helper;
		
		if(theActivity != null){
			if(msg.what == MSG_UPDATE_ACCEPT){
				theActivity.hideInnerDialog();
				// A non-empty jid closes the window; a null or empty one shows the failure toast.
				if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
					theActivity.finish();
				}else{
					theActivity.showToast("接受失败,请稍后再试");
				}
			}
		}
	}

}
