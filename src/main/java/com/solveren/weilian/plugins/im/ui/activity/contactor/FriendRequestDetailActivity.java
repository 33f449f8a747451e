/*
 * Shows one incoming friend request, filled from Intent extras (user jid, request id, name,
 * description, status, icon URL), and lets the user accept it or open the requester's contact
 * page. onCreate creates the presenter and binds views and the shared click listener. The first
 * onResume reads the extras and fills the views. A click on the button passes userJid and id to
 * the presenter's acceptRequest. The presenter answers through the three interface methods, which
 * show or hide the loading dialog or close the screen, and onDestroy releases it.
 */
package com.solveren.weilian.plugins.im.ui.activity.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solveren.huanjing.R;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.plugins.im.control.impl.IFriendRequestDetailAction;
import com.solveren.weilian.plugins.im.control.presenter.FriendRequestDetailPresenter;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;
import com.solveren.weilian.plugins.im.ui.IMActivity;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

public class FriendRequestDetailActivity extends IMActivity implements IFriendRequestDetailAction {
	private CircleImageView iconIV;
	private TextView nameTV;
	private Button addBtn;
	private TextView descTV;
	private TitleHeaderBar titlebar;
	
	/**
	 * Created in onCreate with this activity as its callback target and released in onDestroy, so
	 * clicks after onDestroy do nothing because of the null checks.
	 */
	private FriendRequestDetailPresenter helper;
	
	private long id;
	private String userJid;
	private int status;
	/**
	 * Set after the first onResume, so coming back from the contact detail page does not read the
	 * extras again or reset the views.
	 */
	private boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friend_request_detail);
		getWindow().setBackgroundDrawable(null);
		helper = new FriendRequestDetailPresenter(this);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!inited){
			/*加载界面相关的数据*/
			initial();
			inited = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(helper != null){
			helper.destory();
		}
		super.onDestroy();
	}
	
	/********定义界面元素**********/
	private void initView(){
		initLayout();
		initEvents();
	}
	
	/**加载组件**/
	private void initLayout(){
		iconIV = (CircleImageView) findViewById(R.id.im_friend_request_detail_icon);
		nameTV = (TextView) findViewById(R.id.im_friend_request_detail_name);
		addBtn = (Button) findViewById(R.id.im_friend_request_detail_btn);
		descTV = (TextView) findViewById(R.id.im_friend_request_detail_descrption);
		titlebar = (TitleHeaderBar) findViewById(R.id.titleBar);
	}
	
	private void initEvents(){
		addBtn.setOnClickListener(clickListener);
		iconIV.setOnClickListener(clickListener);
	}
	
	private void initial(){
		userJid = getIntent().getStringExtra("userJid");
		// Falls back to -1 when the extra is missing; the value is passed unchanged to
		// acceptRequest.
		id = getIntent().getLongExtra("id",-1);
		String userName = getIntent().getStringExtra("userName");
		String description = getIntent().getStringExtra("description");
		// A missing status defaults to IGNORE, which keeps the button visible because only ACCEPT
		// hides it.
		status = getIntent().getIntExtra("status",FriendRequestVO.ReqStatus.IGNORE.getValue());
		
		titlebar.setTitleText("通过验证");
		nameTV.setText(userName);
		
		if(status == FriendRequestVO.ReqStatus.ACCEPT.getValue()){
			addBtn.setVisibility(View.GONE);
		}else{
			addBtn.setVisibility(View.VISIBLE);
		}
		String iconUrl = getIntent().getStringExtra("iconUrl");
		
		// With no icon URL, no image is loaded and the view keeps what its layout gives it.
		if(!TextUtils.isEmpty(iconUrl)){
			ImageLoader.getInstance().displayImage(iconUrl, iconIV, DisplayImageOptionsUtil.getUserAvatarSmallDisplayIO());
		}
		
		// An empty or missing description falls back to a fixed default text.
		if(TextUtils.isEmpty(description)){
			descTV.setText("对方请求添加你为朋友");
		}else{
			descTV.setText(description);
		}
	}
	/********定义界面元素***********/
	
	/********定义列表事件**********/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the icon and the button share this listener, so any view other than the icon is
			// treated as the accept button.
			if(v == iconIV){//头像点击
				go2ContactorDetailActivity();
			}else{//增加好友点击
				
				if(helper != null){
					helper.acceptRequest(userJid,id);
				}
				
			}
		}
	};

	@Override
	public void showInnerDialog(String msg) {
		showLoadDialog(msg);
	}

	@Override
	public void hideInnerDialog() {
		hideLoadDialog();
	}

	@Override
	public void finishWindow() {
		finish();
	}
		
	/**跳转到联系人详情页面**/
	private void go2ContactorDetailActivity(){
		Intent intent = new Intent();
		intent.setClass(this, ContactorDetailActivity.class);
		intent.putExtra("userJid", userJid);
		// isFriend is true only when the status read from the Intent equals ACCEPT; every other
		// status, including the IGNORE default, sends false.
		if(status == FriendRequestVO.ReqStatus.ACCEPT.getValue()){
			intent.putExtra("isFriend", true);
		}else{
			intent.putExtra("isFriend", false);
		}
		intent.putExtra("showPosition", false);
		startActivity(intent);
	}
	/********定义列表事件**********/
}
