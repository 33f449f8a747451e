/*
 * Lets the user send a friend request, with an optional verification message, to the jid passed in
 * the Intent. The first onResume runs initial, which reads userJid and relabels the title bar as
 * cancel, title and send. Pressing send checks network and login, cuts the message to at most 19
 * characters and calls the presenter's addFriend with addFriendAction as the callback. On result 0
 * the callback shows a toast, stores a local outgoing request record built by
 * getAddFriendRequestVO through the presenter, and closes the screen. Any other result only shows
 * a failure toast.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.SoftKeyboardUtils;
import com.solveren.common.utils.ToastUtils;
import com.solveren.huanjing.R;
import com.solveren.im.SEIMSdk;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.control.presenter.FriendVerifyPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import java.util.HashMap;

public class FriendVerifyActivity extends IMActivity {
	private TitleHeaderBar titleBar;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView centerBtn;
	private EditText verifyET;
	
	/**
	 * initial overwrites this with the Intent extra; if the extra is missing it becomes null, and
	 * addFriend then sends nothing.
	 */
	private String userJid = "demo_user@im.example";
	
	private boolean inited = false;
	private InputMethodManager mInputMethodManager;
	
	private FriendVerifyPresenter helper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friend_verify);
		getWindow().setBackgroundDrawable(null);
		helper = new FriendVerifyPresenter(this);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!inited){
			initial();
			inited  = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen is paused, including when a successful send
		// finishes it.
		SoftKeyboardUtils.hideKeyboard(this);
	}
	/********定义界面元素**********/
	private void initView(){
		initLayout();
		initEvents();
	}
	
	private void initLayout(){
		titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		rightBtn = titleBar.getRightTextView();
		leftBtn = titleBar.getLeftTextView();
		centerBtn = titleBar.getTitleTextView();
		verifyET = (EditText) findViewById(R.id.im_friend_verify_et);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private void initEvents(){
		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
	}
	
	private void initial(){
		userJid = getIntent().getStringExtra("userJid");
		centerBtn.setText("添加好友");
		// Clears the left view's drawables, so it shows only the cancel text.
		leftBtn.setCompoundDrawables(null, null, null, null);
		leftBtn.setText("取消");
		rightBtn.setText("发送");
	}
	/********定义界面元素**********/
	
	/********定义列表事件**********/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == leftBtn){
				finish();
			}else if(v == rightBtn){
				// Nothing is sent unless both the network and the SDK authentication checks pass.
				if(checkNetAndAuthority()){
					addFriend();
				}
			}
		}
	};
	/********定义列表事件**********/
	
	/*******添加好友******/
	private void addFriend(){
		String verifyStr = verifyET.getText().toString().trim();
		
		// Example: a trimmed 25-character message keeps only its first 19 characters. A message of
		// 19 or fewer characters is unchanged, and an empty message is still sent as an empty
		// string.
		if(!TextUtils.isEmpty(verifyStr) && verifyStr.length() > 19){
			verifyStr = verifyStr.substring(0, 19);
		}
		if(!TextUtils.isEmpty(userJid) && helper != null){
			helper.addFriend(userJid, verifyStr, null,addFriendAction);
		}
	}
	/*******添加好友******/
	
	private IAddFriendCallBack addFriendAction = new IAddFriendCallBack() {
		
		@Override
		public void onResponse(int result, HashMap<String, String> extra) {
			// Only 0 counts as success; the extra map is not read.
			if(result == 0){ 
				ToastUtils.displayToast(FriendVerifyActivity.this.getApplicationContext(), "发送成功");				
				if(helper != null){
					// Saves the sent request locally before the screen closes. It reads userJid,
					// so it has to run while this activity still holds the target.
					helper.insertOrUpdateRequest(FriendVerifyActivity.this.getApplicationContext(), getAddFriendRequestVO(), false);
				}
				FriendVerifyActivity.this.finish();
			}else{
				ToastUtils.displayToast(FriendVerifyActivity.this.getApplicationContext(), "发送失败,请稍后再试");
			}
		}
	};
	
	//定义一个添加请求的VO
	private FriendRequestVO getAddFriendRequestVO(){
		FriendRequestVO item = new FriendRequestVO();
		String name = null;
		// The description uses the cached contact's name when the map holds a non-null entry for
		// userJid; otherwise the SDK resolves the name from the jid.
		HashMap<String,ContactorVO>  contactorsDetailCacheMap = IMApplication.contactorsDetailCacheMap;
		if(contactorsDetailCacheMap != null && contactorsDetailCacheMap.containsKey(userJid)){
			ContactorVO cvo = contactorsDetailCacheMap.get(userJid);
			if(cvo != null){
				name = cvo.name;
			}else{
				name = SEIMSdkHelper.getUserNameByJid(userJid);
			}
		}else{
			name = SEIMSdkHelper.getUserNameByJid(userJid);
		}
		item.setUserJid(userJid);
		item.setDescription("邀请" + name + "为好友");
		// Unlike the description, the name field always comes from the SDK lookup, even when a
		// cached contact exists.
		item.setName(SEIMSdkHelper.getUserNameByJid(userJid));
		// The outgoing record is stored as already read and not showable, with INIT status. Its
		// receive time is the current epoch milliseconds as a decimal string.
		item.setReaded(true);
		item.setShowable(false);
		item.setReceivetime(System.currentTimeMillis() + "");
		// The owner is the logged-in user name taken from the SDK property.
		item.setOwner(SEIMSdk.getInstance().getProperty("loginUserName"));
		item.setAcceptStatus(FriendRequestVO.ReqStatus.INIT.getValue());
		return item;
	}
	
	/********跳转到搜索个人界面********/
	private void return2SearchActivity(){
		SoftKeyboardUtils.hideKeyboard(this);
		
		Intent intent = new Intent();
		intent.setClass(this, SearchFriendActvity.class);
		startActivity(intent);
		finish();
	}
	/********跳转到搜索个人界面********/
	
	/**判断网络是否可用,以及是否有聊天权限**/
	private boolean checkNetAndAuthority(){
		// The network is checked first and authentication second; the first failing check shows
		// its own toast and the method returns false.
		boolean result = false;
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtils.displayToast(this, "当前网络异常，请检测网络连接");
		}else if(!SEIMSdk.isAuthenticated()){
			ToastUtils.displayToast(this, "当前处于离线状态，请重新登录");
		}else{
			result = true;
		}
		
		return result;
	}
}
