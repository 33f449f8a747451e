/*
 * Shows the member grid and settings of one chat room, which is either a persistent group or a
 * discussion group depending on an intent extra. From here the user can rename the room, clear its
 * cache, leave or dissolve it, show its QR code, and add or remove members, and the owner can also
 * replace the room avatar. RoomemberPresenter holds the room parameters, ownership and network
 * work, and reports back through the IRoomemberAction methods udpateGridView, refreshEnd,
 * updateRoomNameTextView and finishWindow. The avatar change is a chain of steps: camera or
 * gallery, then a crop through CropHelper, then an upload via the base activity's request,
 * doInBackground and onSuccess cycle, and finally an SDK call that stores the uploaded URL on the
 * room.
 */
package com.solveren.weilian.plugins.im.ui.activity.gchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.pullrefresh.widget.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.common.LruCacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.common.widgets.ActionSheet;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMRoomInfo;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.basic.photo.CropHandler;
import com.solveren.weilian.basic.photo.CropHelper;
import com.solveren.weilian.basic.photo.CropParams;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.person.UserInfoActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.basic.utils.FileUtils;
import com.solveren.weilian.demo.widget.QRCodeDialog;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.GroupManager;
import com.solveren.weilian.plugins.im.control.impl.IRoomemberAction;
import com.solveren.weilian.plugins.im.control.presenter.RoomemberPresenter;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.ui.activity.contactor.ContactorDetailActivity;
import com.solveren.weilian.plugins.im.ui.adapter.RoomemberRecycleAdapter;
import com.solveren.weilian.plugins.im.widgets.AppDialog;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;
import com.solveren.weilian.plugins.im.widgets.cprecycler.CPRecycleGridManager;
import com.solveren.weilian.plugins.im.widgets.cprecycler.CPRecyclerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组信息
 */
public class IMRoomemberActivity extends NetworkBaseActivity implements
		IRoomemberAction, CropHandler {

	private TitleHeaderBar titleBar;
	private CPRecyclerView contactGrid;
	private TextView textroomname,  texthint;
	private String roomName = "";// 群组名称
	private String roomJid = ""; // 群组id
	/**
	 * Defaults to true, so an intent without the "isPersistent" extra is shown as a group rather
	 * than a discussion group.
	 */
	private Boolean isPersistent = true; // true:群组 , false:讨论组

    private RoomemberPresenter helper;

	private PullRefreshLayout freshLayout;
	private RoomemberRecycleAdapter frvadapter;

	private TextView textTitle, textdelhis, textqrcode;

    /**
     * Column count handed to CPRecycleGridManager, so five member tiles appear per row.
     */
    private static final int GRID_COLUMN = 5;

    // 群主可以删除群成员,添加群成员时,会增加两个虚拟成员
    public static final String ITEM_ADD_MEMBER = "add";
    /**
     * These values are matched against ContactorVO.owner in the item click listener to spot the
     * two button tiles. A real member whose owner field held "add" or "del" would be handled as a
     * button instead.
     */
    public static final String ITEM_DELETE_MEMBER = "del";

    private String loginJid;

    /**
     * Makes onResume run initial() only on the first resume. Later resumes, such as returning from
     * the member chooser, only call the presenter's validateView.
     */
    private boolean inited = false;

    private LinearLayout listLayout;

    // 群头像相关
	private final int UPLOADIMG_CODE = 4826;
	private LinearLayout roomember_icon;
	private CropParams mCropParams;
	private ActionSheet mMenuView;
	/**
	 * Path of the cropped JPEG saved in onPhotoCropped, which doInBackground later reads to build
	 * the upload file.
	 */
	private String uploadImagePath;

	private ImageView imgarraw,iconarraw;

	private String photo;
	private String fullPhotoUrl;
	private ImageView icon;

	/**
	 * Last known avatar URL, passed to the rename screen as "roomicon". It stays empty until
	 * setIconurl or a finished upload fills it.
	 */
	private String roomiconurl = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_room_member);
        getWindow().setBackgroundDrawable(null);
        // Read once at creation. It is compared with member JIDs to recognise the user's own tile
        // and is used as the leaving user in exitGroup.
        this.loginJid = SEIMSdk.getInstance().getProperty("loginUserName");
        // The presenter exists before initView, but its room parameters are only set in initial()
        // on the first onResume.
        helper = new RoomemberPresenter(this);
		mCropParams = new CropParams();
        initView();
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (!inited) {
			initial();
			inited = true;
		} else {
			helper.validateView();
		}
	}
    @Override
    protected void onDestroy() {
        if(helper != null){
            // Releases the presenter before the base class tears the activity down.
            helper.destory();
        }
        super.onDestroy();
    }

    private void initView(){
        initLayout();
        initEvents();
    }

    private void initLayout(){
        this.titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
        this.contactGrid = (CPRecyclerView) findViewById(R.id.ui_roomember_listview);
        this.textroomname = (TextView) findViewById(R.id.ui_roomember_roomname);
		this.freshLayout = (PullRefreshLayout)findViewById(R.id.community_room_member_layout);

        this.textTitle = (TextView) findViewById(R.id.group_title);
        this.textqrcode = (TextView) findViewById(R.id.tv_roomember_qrcode);
		this.textdelhis = (TextView) findViewById(R.id.tv_roomember_delhis);
        this.texthint = (TextView) findViewById(R.id.tv_hint);

		this.imgarraw = (ImageView) findViewById(R.id.img_roomname_arraw);
		this.iconarraw = (ImageView) findViewById(R.id.img_icon_arraw);
		this.icon = (ImageView) findViewById(R.id.img_icon);

		this.listLayout = (LinearLayout) findViewById(R.id.member_gridview_layout);
		this.roomember_icon = (LinearLayout) findViewById(R.id.ui_roomember_icon);
    }

    private void initEvents(){
       this.contactGrid.setOnTouchBlankPositionListener(blankPositionListener);
        this.contactGrid.setLayoutManager(new CPRecycleGridManager(this, GRID_COLUMN));
		this.freshLayout.setOnClickListener(clickListener);
        this.freshLayout.setOnRefreshListener(refreshListener);

		findViewById(R.id.ui_roomember_changename).setOnClickListener(clickListener);
        findViewById(R.id.ui_roomember_delhis).setOnClickListener(clickListener);
        findViewById(R.id.logoutBtn).setOnClickListener(clickListener);
		roomember_icon.setOnClickListener(clickListener);
        findViewById(R.id.ui_roomember_qrcode).setOnClickListener(clickListener);
        findViewById(R.id.community_roomember_layout).setOnClickListener(clickListener);
    }

	// 初始化数据
	private void initial(){
        // The current isPersistent value is the fallback, so a missing extra keeps the default of
        // true.
        this.isPersistent = getIntent().getBooleanExtra("isPersistent", isPersistent);
        this.roomName = getIntent().getStringExtra("roomname");
        this.roomJid = getIntent().getStringExtra("roomid");
        // The presenter needs these parameters before getMemberDataSource and getRoomMemberList
        // below can work on the right room.
        this.helper.setParams(roomName, roomJid, loginJid, isPersistent);
        // 如果是群
        if(isPersistent){
            this.titleBar.setTitleText("群组信息");
            this.textTitle.setText("群名称");
            this.textdelhis.setText("清除群缓存");
            this.textqrcode.setText("群二维码");
            this.texthint.setVisibility(View.GONE);
			this.roomember_icon.setVisibility(View.VISIBLE);
        }
        // 如果是组
        else{
            this.titleBar.setTitleText("讨论组信息");
            this.textTitle.setText("组名称");
            this.textdelhis.setText("清除组缓存");
            this.textqrcode.setText("组二维码");
            this.texthint.setVisibility(View.VISIBLE);
			this.roomember_icon.setVisibility(View.GONE);
        }
        this.textroomname.setText(this.roomName);

		List<ContactorVO> tempList = new ArrayList<ContactorVO>();
		// The adapter gets its own list, so later changes to the presenter's list reach the grid
		// only when udpateGridView passes a new one.
		tempList.addAll(helper.getMemberDataSource());
		frvadapter = new RoomemberRecycleAdapter(this, tempList);
		frvadapter.setItemClickListener(itemClickListener);
		contactGrid.setAdapter(frvadapter);
        // 1.拉取群成员
        if (helper != null){
            // The fetched members come back later through udpateGridView, which replaces this
            // first list.
            helper.getRoomMemberList();

        }
		// Passing true lets the fetched avatar be drawn into the icon view and remembered in
		// roomiconurl.
		setIconurl(roomJid,true);
	}

    private RoomemberRecycleAdapter.OnItemClickListener itemClickListener = new RoomemberRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
			// The position indexes the adapter's current list, which includes the add and delete
			// tiles.
			ContactorVO fin = frvadapter.getDataSource().get(position);
			if(ITEM_ADD_MEMBER.equals(fin.owner)) {
				go2ChooseMemberActivity();
			} else if (ITEM_DELETE_MEMBER.equals(fin.owner)) {
				toggleMemberDelStatus(true);
			} else {
				String ujid = fin.userJid;
				String uname = "";
				if(helper != null)
					helper.getRosterEntryName(ujid);
				if(TextUtils.isEmpty(uname)){ // 非本地好友
					uname = fin.name;
				}
				// In delete mode, tapping a member asks to remove them instead of opening their
				// details.
				if(frvadapter.isImgIsVisible()) {// 点击图片删除
					checkDeleteMember(ujid, uname);
				} else {
					// The user's own tile opens the personal profile screen instead of the contact
					// detail screen.
					if(ujid.equals(loginJid)) {
						// 点击自己到我的个人信息
						Intent t = new Intent();
						t.setClass(getApplicationContext(),
								UserInfoActivity.class);
						startActivity(t);
						return;
					}

					go2ContactorDetailActivity(ujid);
				}

			}
        }
    };


	// 点击空白处，关闭删除按钮状态
    private CPRecyclerView.OnTouchBlankPositionListener blankPositionListener = new CPRecyclerView.OnTouchBlankPositionListener() {
        @Override
        public void onTouchBlank(MotionEvent event) {
			// Touching empty grid space only leaves delete mode. It never turns it on.
			toggleMemberDelStatus(false);
        }
    };

    // 刷新控件的刷新监听
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull only syncs when the presenter reports both network and authority. Otherwise
			// the spinner is simply scheduled to stop.
			if(helper != null && helper.checkNetAndAuthority()) {
				helper.syngroupData(true);
			} else {
				refreshEnd();
			}
		}
	};

    // 页面点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap on either background layout leaves delete mode.
			if (v.getId() == R.id.community_roomember_layout) {
				toggleMemberDelStatus(false);
			} else if (v.getId() == R.id.community_room_member_layout) {
				toggleMemberDelStatus(false);
			} else if (v.getId() == R.id.ui_roomember_delhis) {
				deleteHistory();
			} else if (v.getId() == R.id.logoutBtn) {
				exitGroup();
			} else if (R.id.ui_roomember_changename == v.getId()) {
				go2GroupNameChangeActivity();
			} else if (R.id.ui_roomember_icon == v.getId()) {
				// 只有群主可以更换群头像
				if (helper.isOwner) {
					showActionSheet(1);
				}
			} else if (R.id.ui_roomember_qrcode == v.getId()) {
				String qrCodeTitle;
				String qrCodeInfo;
				int type;
				if (isPersistent) {
					qrCodeTitle = "群二维码";
					qrCodeInfo = "扫一扫上面的二维码，加入群";
					type = 2;
				} else {
					qrCodeTitle = "组二维码";
					qrCodeInfo = "扫一扫上面的二维码，加入讨论组";
					type = 2;
				}
				goQRCodeActivity(qrCodeTitle, qrCodeInfo, type);
			}
		}
	};

    @Override
    public void refreshEnd(){
        // The spinner is hidden 2000 ms after this call, on the view's message queue, so even an
        // immediate refreshEnd shows it for two seconds.
        freshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                freshLayout.setRefreshing(false);
            }

        }, 2000);
    }

    @Override
    public void updateRoomNameTextView(String changedName){
        this.roomName = changedName;
        this.textroomname.setText(roomName);
    }

	/**
	 * When the presenter passes an empty list, the members GroupManager has loaded for roomJid are
	 * shown instead. In both cases the adapter gets a fresh list, and the arrow icons next to name
	 * and avatar appear only for the owner, hinting that only the owner can edit them.
	 */
	@Override
	public void udpateGridView(List<ContactorVO> data) {
		// 如果传入的列表为空,从GroupManager加载群成员List
		List<ContactorVO> list = data.size() == 0 ? GroupManager.getInstance().loadsyncGroupMembers(roomJid)
				: data;
		List<ContactorVO> tempList = new ArrayList<ContactorVO>();
		tempList.addAll(list);
		frvadapter.setDataSource(tempList);
		if(helper.isOwner) {
			imgarraw.setVisibility(View.VISIBLE);
			iconarraw.setVisibility(View.VISIBLE);
		} else {
			imgarraw.setVisibility(View.GONE);
			iconarraw.setVisibility(View.GONE);
		}
	}

    @Override
    public void finishWindow(){
        finish();
    }

    /**
     * 改变成员删除按钮状态
     * @param showable
     */
    private void toggleMemberDelStatus(boolean showable) {
        // Hiding rebinds the grid only if delete mode is actually on. Showing rebinds every time.
        if(!showable) {
			if(frvadapter.isImgIsVisible()) {
				frvadapter.setDelModel(false);
				frvadapter.notifyDataSetChanged();
			}
        } else {
			frvadapter.setDelModel(true);
			frvadapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除群聊记录
     */
    private void deleteHistory(){
        final AppDialog appDialog = new AppDialog(this);
        appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener(){

            @Override
            public void itemClick(int position) {
                // Position 1 is the confirm button. Any other position leaves the history
                // untouched.
                if(position == 1){ // 点击确定
                    if(helper != null)
                        helper.deleteHistory(roomJid);
                }
            }
        });
        appDialog.show("是否清除群缓存?");
    }


	/**
	 * 退出或解散群组
	 */
	private void exitGroup() {

		// Without network and authority no dialog appears at all.
		if(helper != null && helper.checkNetAndAuthority()) {
			final AppDialog appDialog = new AppDialog(this);
			appDialog.setOnItemClickListener(new AppDialog.OnItemClickListener(){

				@Override
				public void itemClick(int position) {
					if(position == 1){ // 点击确定
						// The owner dissolves the room, while others leave with their own JID. The
						// flag here is false, whereas checkDeleteMember passes true when removing
						// another member.
						if(helper.isOwner) {
							helper.destoryRoom();
						} else {
							helper.leaveRoom(loginJid, loginJid, false);
						}
					}
				}
			});
			if(helper.isOwner) {
				appDialog.show("是否解散该群组?");
			} else {
				appDialog.show("退出当前聊天?");
			}
		}

	}

	private void goQRCodeActivity(String qrCodeTitle, String qrCodeInfo, int type){
		// The dialog is built from roomJid, so the QR code is tied to this room's id.
		QRCodeDialog dialog = new QRCodeDialog(this, roomJid, qrCodeTitle, qrCodeInfo, type);
		dialog.show();

	}
    /**
     * 跳转到群组名称编辑页面
     */
	private void go2GroupNameChangeActivity(){

		// Only the owner reaches the rename screen. Other users' taps do nothing.
		if(helper.isOwner){
			Intent t = new Intent();
			t.setClass(this, ChangeGroupNameActivity.class);
			t.putExtra("roomJid", roomJid);
			t.putExtra("roomName", roomName);
			t.putExtra("isPersitent", isPersistent);
			t.putExtra("roomicon", roomiconurl);
			startActivity(t);
		}
    }

	/**
	 * 加人到群聊 选人界面(把已存在的群成员选中)
	 */
	private void go2ChooseMemberActivity() {

		if(helper != null && helper.checkNetAndAuthority()) {
			// The cache slot is refilled with the presenter's selected members, so the chooser can
			// mark existing members as already chosen.
			LruCacheManager.getInstance().remove(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY);
			LruCacheManager.getInstance().put(IMApplication.CHOOSE_CONTACOTOR_CACHE_KEY,helper.getSelectedDataSource());
			Intent t = new Intent(getApplicationContext(),
					ChooseMemberActivity.class);
			t.putExtra("roomName", roomName);
			t.putExtra("roomJid", roomJid);
			if (isPersistent) {
				// ACTIVITY_GCHAT_INVITE_GROUP_MEMBER marks a group and
				// ACTIVITY_GCHAT_INVITE_DISCUSS_MEMBER a discussion group for the choose-member screen.
				t.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_INVITE_GROUP_MEMBER);
			} else {
				t.putExtra("gchatType", IMApplication.ACTIVITY_GCHAT_INVITE_DISCUSS_MEMBER);
			}
			startActivity(t);
		}

	}

	/**
	 * 是否删除群成员
	 */
	private void checkDeleteMember(final String userJid, final String userName) {
		if(helper != null && helper.checkNetAndAuthority()) {
			// 群主删除自己时，成为解散群
			if(userJid.equals(loginJid)) {
				final AppDialog dio = new AppDialog(this);
				// The listener is attached right after show. It still catches the click, because a
				// button press can only happen later on the UI thread.
				dio.show("", "删除自己会解散群组，是否继续？", "确定", "取消");
				dio.setOnItemClickListener(new AppDialog.OnItemClickListener() {
					@Override
					public void itemClick(int position) {
						if(position == 1){
							helper.destoryRoom();
						} else {
							dio.dismiss();
						}
					}
				});
			} else {
				// Any other member is removed at once, without a confirmation dialog.
				helper.leaveRoom(userJid, userName, true);
			}
		}
	}


	// 跳到好友详细信息界面.
	private void go2ContactorDetailActivity(String userJid) {
		Intent t = new Intent();
		t.setClass(this, ContactorDetailActivity.class);
		t.putExtra("userJid", userJid);
		t.putExtra("isFriend", false);
        t.putExtra("showPosition", false);
		startActivity(t);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 头像更改 事件
		if (requestCode == CropHelper.REQUEST_CROP || requestCode == CropHelper.REQUEST_CAMERA) {
			// Only crop and camera results are handed to CropHelper, which answers through
			// onPhotoCropped, onCropFailed or onCropCancel. Every result still reaches the base
			// class.
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 显示ActionSheet
	 */
	public void showActionSheet(int type) {
		String[] titles = null;
		// 选择图片
		if(type == 1){
			// The listener below treats entry 0 of this array as the camera and entry 1 as the
			// gallery.
			titles = IMRoomemberActivity.this.getResources().getStringArray(R.array.basic_array_choose_image);
		}
		// Applies the orange action-sheet style before the ActionSheet is built from this
		// activity.
		setTheme(R.style.actionsheet_orange_style);
		mMenuView = new ActionSheet(IMRoomemberActivity.this);
		mMenuView.setCancelableOnTouchMenuOutside(true);
		mMenuView.setCancelButtonTitle("取消");
		mMenuView.setSheetTitle("更换群头像");
		mMenuView.addItems(titles);
		mMenuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

			@Override
			public void onItemClick(int itemPosition) {
				if (itemPosition == 0){
					if(type == 1){
						takePicture();
					}
				}
				else if(itemPosition == 1){
					if(type == 1){
						// 点击图库按钮
						Intent openAlbumIntent = CropHelper
								.buildCropFromGalleryIntent(mCropParams);
						startActivityForResult(openAlbumIntent,
								CropHelper.REQUEST_CROP);
					}
				}
			}
		});
		mMenuView.showMenu();
	}

	/** 拍照 */
	private void takePicture() {
		// 判断是否有存储设备
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = CropHelper
					.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(openCameraIntent,
					CropHelper.REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "请检查手机是否有SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Adding the current millisecond count gives each crop its own file name, so earlier crops
		// are not overwritten.
		String cropImagePath = "weilian_crop_cache_file"
				+ System.currentTimeMillis() + ".jpg";
		// The bitmap is decoded from mCropParams.uri, where the crop output lands, and saved under
		// DEFAULT_SAVE_IMAGE_PATH.
		FileUtils
				.getInstance(Constants.DEFAULT_SAVE_IMAGE_PATH)
				.saveFile(
						CropHelper.decodeUriAsBitmap(this,
								mCropParams.uri), cropImagePath);
		// Must be set before request(UPLOADIMG_CODE), because doInBackground builds the upload
		// file from this path.
		uploadImagePath = FileUtils.getInstance().getFilePath(
				cropImagePath);
		Log4j.info("onPhotoCropped " + " uploadImagePath = " + uploadImagePath);
		// The network check, toast and loading dialog touch the UI, so they are posted to the UI
		// thread.
		IMRoomemberActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 检查网络是否可用
				if (!NetworkUtils.isNetworkAvailable(IMRoomemberActivity.this)) {
					Toast.makeText(IMRoomemberActivity.this,
							R.string.common_network_unavailable,
							Toast.LENGTH_SHORT).show();
				} else {
					showLoadDialog("正在上传...");
					// Starts the base activity's request cycle: doInBackground does the upload,
					// then onSuccess or onFailure handles the reply.
					request(UPLOADIMG_CODE);
				}

			}
		});
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
		NToast.shortToast(this, "操作失败");
	}

	@Override
	public CropParams getCropParams() {
		// CropHelper reads this same instance, so the URI used to build the capture intent is the
		// one results are decoded from.
		return this.mCropParams;
	}


	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		// The upload uses the stored session id and sends the file under its own name, as in
		// weilian_crop_cache_file followed by the millisecond count and ".jpg".
		UserAction action = new UserAction(this);
		String sessionId = WeiLian.getProperty("sessionId");
		Object o;
		switch (requsetCode) {
			case UPLOADIMG_CODE:
				File file = new File(uploadImagePath);
				o = action.uploadFile(sessionId,file,file.getName());
				break;
			default:
				o = super.doInBackground(requsetCode);
				break;
		}
		return o;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
			case UPLOADIMG_CODE:
				if (result != null) {
					UploadFileResponse res = (UploadFileResponse)result;
					// Status "1" means the upload worked. The returned file name is appended to
					// USER_HEADIMG_ROOT_URL, so "a.jpg" becomes that root followed by "a.jpg".
					if("1".equals(res.getStatus())){
						photo = res.getData().getFileName();
						fullPhotoUrl = Constants.USER_HEADIMG_ROOT_URL
								+ photo;
						if (StringUtils.notEmpty("fullPhotoUrl")) {

							// Inside the SDK callback, the new icon is shown and remembered, the
							// room info is synced again, a group-icon-change event is posted for
							// other screens, and the loading dialog is closed.
							SEIMSdk.getInstance().changeRoomAvatar(roomJid, fullPhotoUrl, new SEIMSdk.SEIMOperationCallback() {
								@Override
								public void response(int statusCode, Object placeholder) {
									setIcon(fullPhotoUrl);
									roomiconurl = fullPhotoUrl;
									// False re-fetches room info without redrawing the icon that
									// was just set.
									setIconurl(roomJid,false);
									EventBus
											.getDefault()
											.post(new IMAPPEvents.operateActivityEvent(
													IMAPPEvents.operateActivityEvent.ACTION_IM_GROUPICON_CHANGE,
													""));
									hideLoadDialog();
								}
							});
						}
					} else {
						// The server's own message is shown when the status is not "1".
						NToast.longToast(IMRoomemberActivity.this,
								res.getMessage());
						hideLoadDialog();
					}
				} else {
					// A null result closes the dialog without any message.
					hideLoadDialog();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
			case UPLOADIMG_CODE:
				NToast.longToast(IMRoomemberActivity.this, "图片上传失败，请稍后再试.");
				hideLoadDialog();
				break;

			default:
				// For other request codes the loading dialog is also closed, after the base class
				// has handled the failure.
				hideLoadDialog();
				break;
		}
	}


	private void setIcon(String url) {
		ImageLoader.getInstance().displayImage(url, icon,
				DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());
	}

	/**
	 * Asks the SDK for the room's info. When it returns a room, a blank avatar returns early
	 * without looking at the cache, and otherwise the avatar is applied only if setimg is true.
	 * When the SDK returns nothing, the locally cached group info is used instead, again only if
	 * setimg is true. Applying means drawing the icon and storing its URL in roomiconurl.
	 */
	private void setIconurl(String roomid, final boolean setimg) {

		SEIMSdk.getInstance().syncDiscussionInfoByRoomId(roomid, new SEIMSdk.SEIMOperationCallback() {
			@Override
			public void response(int statusCode, Object arg) {

				SEIMRoomInfo sRoomVo = (SEIMRoomInfo)arg;
				if (StringUtils.notEmpty(sRoomVo)) {
					if (!StringUtils.notEmpty(sRoomVo.roomAvatar))
						return;
					if (setimg) {
						setIcon(sRoomVo.roomAvatar);
						roomiconurl = sRoomVo.roomAvatar;
					}
				} else {
					// 获取不到时从本地缓存读取群信息
					SEIMRoomInfo roomvo = UserInfoCacheManager.getGroupInfo(roomid);
					if (StringUtils.notEmpty(roomvo) && setimg) {
						setIcon(roomvo.roomAvatar);
						roomiconurl = roomvo.roomAvatar;
					}
				}

			}
		});

	}


	/**
	 * 改变群名
	 */
	public void onEventMainThread(IMAPPEvents.changeGroupNameEvent event) {
		// EventBus delivers this on the main thread, so the TextView can be updated directly. Only
		// a success status that carries a data map changes the name.
		if (null == event)
			return;
		int status = event.getStatus();
		if (status == IMAPPEvents.changeGroupNameEvent.STATUS_SUCCESS) {
			HashMap<String, String> map = event.getData();
			if (null != map) {
				roomName = map.get("roomName");
				textroomname.setText(roomName);
			}
		}
	}

}
