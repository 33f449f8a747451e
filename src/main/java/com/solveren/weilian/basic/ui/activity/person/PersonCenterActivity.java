/*
 * Shows the signed-in user's profile page and lets the user change the header background image.
 * Profile fields are first read from cached properties, some keyed by user id, and shown at once;
 * a server fetch on every resume then overwrites them and redraws. A background change runs as a
 * chain: header tap, action sheet, camera or gallery crop, onPhotoCropped saving the bitmap to a
 * file, an upload request, then a profile-update request carrying the uploaded file name.
 * doInBackground and onSuccess share the request codes, and the fields uploadImagePath,
 * backgroundImg and fullPhotoUrl carry state from one step to the next, so the steps must run in
 * that order. An EventBus subscription, held from onCreate to onDestroy, sends the user back to
 * the main screen when the account is kicked offline.
 */
package com.solveren.weilian.basic.ui.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.core.network.http.HttpException;
import com.sd.core.utils.NToast;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.widgets.ActionSheet;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.mis.PhotoViewActivity;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.models.RegisterData;
import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.basic.models.response.RegisterResponse;
import com.solveren.weilian.basic.models.response.UploadFileResponse;
import com.solveren.weilian.basic.photo.CropHandler;
import com.solveren.weilian.basic.photo.CropHelper;
import com.solveren.weilian.basic.photo.CropParams;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;
import com.solveren.weilian.basic.ui.activity.MainActivity;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.basic.utils.FileUtils;
import com.solveren.weilian.basic.utils.UpdateManager;
import com.solveren.weilian.demo.widget.QRCodeDialog;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;
import com.solveren.weilian.plugins.im.widgets.CircleImageView;
import com.solveren.weilian.plugins.im.widgets.TitleHeaderBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements CropHandler so CropHelper can read the crop parameters through getCropParams and
 * getContext and report back through onPhotoCropped, onCropCancel and onCropFailed.
 */
public class PersonCenterActivity extends NetworkBaseActivity implements
		View.OnClickListener, CropHandler {
	/**
	 * Request code for the profile fetch. doInBackground and onSuccess both switch on it, so it
	 * must stay distinct from UPLOADIMG_CODE and UPDATE_USER_AVATAR_CODE.
	 */
	private final int REQ_GET_USERINFO_CODE = 1001;

	private CircleImageView headView;
	private TextView nameTv, signatureTv, wlCodeTv;
	/**
	 * Profile fields. The update request sends all of them back, so whatever they hold from the
	 * cache or the last fetch is what the server receives along with the new background.
	 */
	private String nickName, wlCode, realName, sex, address, email, signature,
			photo, headimgUrl, sessionId, curUserId, backgroundImg, bgimgUrl,
			skin;
	private ImageView account_qrcode_view;

	// 上传用户背景图
	private final int UPLOADIMG_CODE = 4826;

	// 更新用户背景图
	private final int UPDATE_USER_AVATAR_CODE = 4828;
	/**
	 * Created once in onCreate. Its uri is where the camera writes and what onPhotoCropped
	 * decodes, so capture and decode must use this same instance.
	 */
	private CropParams mCropParams;
	private ActionSheet mMenuView;
	private static final int TYPE_CHOOSE_IMAGE = 1;
	private LinearLayout headbg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skin value at creation, compared in onStart to detect a skin change made while this
		// screen was in the background.
		skin = WeiLian.getProperty("skin");
		setContentView(R.layout.base_activity_personcenter);
		getWindow().setBackgroundDrawable(null);
		// Registration must be paired with the unregister in onDestroy; between the two,
		// onEventMainThread receives connection events.
		EventBus.getDefault().register(this);
		mCropParams = new CropParams();
		initView();

	}


	protected void onStart() {
		super.onStart();
		// The first onStart after onCreate compares equal, so a reload happens only when the skin
		// property changed later.
		if (!skin.equals(WeiLian.getProperty("skin"))) {
			reload();
		}
	}

	/**
	 * Restarts this activity with its own intent so the layout is inflated again with the new
	 * skin. The zero transitions around finish and the NO_ANIMATION flag make the swap happen
	 * without a visible animation.
	 */
	private void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Runs on every onResume. curUserId must be read first because it forms several keys. The
	 * signature, email, address, avatar and background keys are per user; the code, nickname, real
	 * name, sex and photo keys are not.
	 */
	private void initData() {
		curUserId = WeiLian.getProperty("userId");
		sessionId = WeiLian.getProperty("sessionId");
		headimgUrl = WeiLian.getProperty("presh_key_headimg" + curUserId);
		bgimgUrl = WeiLian.getProperty("presh_key_perbgimg" + curUserId);
		signature = WeiLian.getProperty("presh_key_signature"
				+ curUserId);
		wlCode = WeiLian.getProperty("presh_key_wlcode");
		nickName = WeiLian.getProperty("presh_key_nickname");
		realName = WeiLian.getProperty("presh_key_realname");
		sex = WeiLian.getProperty("presh_key_sex");
		email = WeiLian.getProperty("presh_key_email" + curUserId);
		photo = WeiLian.getProperty("presh_key_photo");

		address = WeiLian.getProperty("presh_key_address" + curUserId);

		// Starts the fetch whose result later reaches onSuccess; updateView meanwhile shows the
		// cached values.
		request(REQ_GET_USERINFO_CODE);
		updateView();
	}

	private void updateView() {
		nameTv.setText(nickName);
		// The label is set even when wlCode is empty. The QR icon is only ever made visible here,
		// never hidden, so otherwise its state comes from the layout.
		wlCodeTv.setText("微链号：" + wlCode);
		if (!TextUtils.isEmpty(signature)) {
			signatureTv.setText(signature);
		} else {
			signatureTv.setText("我是签名");
		}
		if (!TextUtils.isEmpty(wlCode)) {
			account_qrcode_view.setVisibility(View.VISIBLE);
		}
		// With an empty URL the avatar view keeps whatever image it already had.
		if (!TextUtils.isEmpty(headimgUrl)) {
			ImageLoader.getInstance().displayImage(headimgUrl, headView,
					DisplayImageOptionsUtil.getUserAvatarLargeDisplayIO());// 显示网络图片
		}
		// A remote background loads asynchronously through setPerBackground; without a URL the
		// skin's default drawable is used.
		if (!TextUtils.isEmpty(bgimgUrl)) {
			setPerBackground(bgimgUrl);
		} else {
			headbg.setBackgroundResource(R.drawable.basic_skin_icon_account_head_layout_bg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();

	}

	/**
	 * Binds the views and routes every clickable row to onClick, which dispatches on the view id.
	 * The upgrade hint counts as new only when "has_new_upgrade" is exactly "true"; a missing or
	 * any other value shows the up-to-date text.
	 */
	private void initView() {
		TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.titleBar);
		titleBar.setTitleText(getString(R.string.base_personcenter));
		headView = (CircleImageView) findViewById(R.id.headView);
		nameTv = (TextView) findViewById(R.id.nameTv);
		wlCodeTv = (TextView) findViewById(R.id.wlCodeTv);
		signatureTv = (TextView) findViewById(R.id.signatureTv);
		RelativeLayout headViewRl = (RelativeLayout) findViewById(R.id.account_info_layout);
		RelativeLayout pwdModifyRl = (RelativeLayout) findViewById(R.id.pwdModifyRl);
		RelativeLayout versionUpdateRl = (RelativeLayout) findViewById(R.id.versionUpdateRl);
		RelativeLayout Accountset = (RelativeLayout) findViewById(R.id.account_setting_layout);
		RelativeLayout aboutRl = (RelativeLayout) findViewById(R.id.aboutRl);
		RelativeLayout helpRl = (RelativeLayout) findViewById(R.id.account_feedback_layout);
		RelativeLayout wxlayout = (RelativeLayout) findViewById(R.id.wx_info_layout);
		headbg = (LinearLayout) findViewById(R.id.linear_head_bg);
		account_qrcode_view = (ImageView) findViewById(R.id.account_qrcode_view);
		String newUpgrade = WeiLian.getProperty("has_new_upgrade");
		ImageView upgradeNewTipsIv = (ImageView) getViewById(R.id.upgrade_new_tips_indicator_view);
		TextView upgradeNewTipsTv = (TextView) getViewById(R.id.upgrade_new_tips_textview);
		if ("true".equals(newUpgrade)) {
			upgradeNewTipsIv.setVisibility(View.VISIBLE);
			upgradeNewTipsTv.setText("有新版本可用");
		} else {
			upgradeNewTipsIv.setVisibility(View.INVISIBLE);
			upgradeNewTipsTv.setText("已是最新版本");
		}

		headViewRl.setOnClickListener(this);
		pwdModifyRl.setOnClickListener(this);
		versionUpdateRl.setOnClickListener(this);
		aboutRl.setOnClickListener(this);
		headView.setOnClickListener(this);
		account_qrcode_view.setOnClickListener(this);
		Accountset.setOnClickListener(this);
		headbg.setOnClickListener(this);
		helpRl.setOnClickListener(this);
		wxlayout.setOnClickListener(this);
	}


	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		UserAction action = new UserAction(PersonCenterActivity.this);
		switch (requsetCode) {
		case REQ_GET_USERINFO_CODE:
			return action.getUserInfo(sessionId);
		case UPLOADIMG_CODE:
			File file = new File(uploadImagePath);
			return action.uploadFile(sessionId, file, file.getName());
		case UPDATE_USER_AVATAR_CODE:
			return action.updateUserInfo(sessionId, realName, nickName, sex,
					photo, address, signature, email, backgroundImg);
		}
		return super.doInBackground(requsetCode);
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQ_GET_USERINFO_CODE:
			RegisterResponse res = (RegisterResponse) result;
			if (res.isGZSuccess()) {
				RegisterData userData = res.getData();
				nickName = userData.getNick();
				// The full URL is rebuilt only when the server returns a non-empty name; otherwise
				// headimgUrl keeps its cached value. The background URL below follows the same
				// rule.
				if (!TextUtils.isEmpty(userData.getPhoto())) {
					headimgUrl = Constants.USER_HEADIMG_ROOT_URL
							+ userData.getPhoto();
				}
				if (!TextUtils.isEmpty(userData.getBackgroundImg())) {
					bgimgUrl = Constants.USER_HEADIMG_ROOT_URL
							+ userData.getBackgroundImg();
				}
				realName = userData.getName();
				sex = userData.getSex();
				address = userData.getAddress();
				email = userData.getEmail();
				// photo keeps the bare file name rather than the URL, because the update request
				// sends it back unchanged.
				photo = userData.getPhoto();
				signature = userData.getSignature();

				// 缓存
				WeiLian.setProperty("presh_key_signature" + curUserId,
						signature);
				// wlCode is written back with the value read in initData, since this response
				// handler never assigns it.
				WeiLian.setProperty("presh_key_wlcode", wlCode);
				WeiLian.setProperty("presh_key_realname", realName);
				WeiLian.setProperty("presh_key_nickname", nickName);
				WeiLian.setProperty("presh_key_headimg" + curUserId,
						headimgUrl);
				WeiLian.setProperty("presh_key_perbgimg" + curUserId,
						bgimgUrl);
				updateView();
			}
			break;
			// 上传用户背景
		case UPLOADIMG_CODE:
			if (result != null) {
				UploadFileResponse uploadResponse = (UploadFileResponse) result;
				// A status of "1" marks a successful upload. Any other status shows the server
				// message and ends the chain.
				if ("1".equals(uploadResponse.getStatus())) {
					backgroundImg = uploadResponse.getData().getFileName();
					fullPhotoUrl = Constants.USER_HEADIMG_ROOT_URL
							+ backgroundImg;
					// The new URL is cached before the update request is sent.
					WeiLian.setProperty("presh_key_perbgimg" + curUserId,
							fullPhotoUrl);
					request(UPDATE_USER_AVATAR_CODE);
				} else {
					NToast.longToast(PersonCenterActivity.this,
							uploadResponse.getMessage());
					hideLoadDialog();
				}
			} else {
				hideLoadDialog();

			}
			break;
		case UPDATE_USER_AVATAR_CODE:
			if (result != null) {
				BaseResponse updateResponse = (BaseResponse) result;
				if (updateResponse.isGZSuccess()) {
					// The background is applied on screen only after the server confirms the
					// update.
					setPerBackground(fullPhotoUrl);
					hideLoadDialog();
					NToast.longToast(PersonCenterActivity.this, "修改背景成功");
				} else {
					NToast.longToast(PersonCenterActivity.this,
							updateResponse.getMessage());
					hideLoadDialog();
				}
			} else {
				hideLoadDialog();
			}
			break;
		}
		// The superclass is called for every request code after this handling.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_info_layout:
			Intent intent = new Intent(PersonCenterActivity.this,
					UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.pwdModifyRl:
			Intent intent2 = new Intent(PersonCenterActivity.this,
					UpdatePassActivity.class);
			startActivity(intent2);
			break;
		case R.id.linear_head_bg:
			showActionSheet(TYPE_CHOOSE_IMAGE);
			break;
		case R.id.headView:
			// With an avatar URL, the viewer opens on that single image. Without one, the bundled
			// default icon is written to storage through saveImageToGallery and its local path is
			// passed instead, so every such tap creates a new file. That method returns an empty
			// string when writing fails, and the value is passed on as is.
			if (!TextUtils.isEmpty(headimgUrl)) {
				Intent photoViewIntent = new Intent(this, PhotoViewActivity.class);
				ArrayList<String> picUrls = new ArrayList<String>();
				picUrls.add(headimgUrl);
				photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
				photoViewIntent.putExtra("initIndex",0);
				photoViewIntent.putExtra("imageFileSaveName",false);
				photoViewIntent.putExtra("extra_long_click_image_save_file_name","weilian2");
				startActivity(photoViewIntent);
			} else {
				Intent photoViewIntent = new Intent(this, PhotoViewActivity.class);
				ArrayList<String> picUrls = new ArrayList<String>();
				Bitmap bit=BitmapFactory.decodeResource(getResources(), R.drawable.basic_skin_icon_discussion_default_large_icon);
				String path=saveImageToGallery(bit);
				picUrls.add(path);
				photoViewIntent.putStringArrayListExtra("picUrls", picUrls);
				photoViewIntent.putExtra("initIndex",0);
				photoViewIntent.putExtra("imageFileSaveName",false);
				photoViewIntent.putExtra("extra_long_click_image_save_file_name","weilian2");
				startActivity(photoViewIntent);
			}
			break;
		case R.id.account_qrcode_view:
			String account = WeiLian.getProperty("current_login_userjid");
			// The QR dialog opens only when a login id is cached.
			if (!TextUtils.isEmpty(account)) {
				new QRCodeDialog(this, account).show();
			}
			break;
		case R.id.wx_info_layout:
			// Dialog showing a bundled QR image. Its download button writes that image to the
			// gallery folder, and a touch outside the dialog closes it.
			final Dialog erweimaDialog = new Dialog(this,
					R.style.erweimaDialog);
			View contentView = View.inflate(this, R.layout.base_dialog_erweima,
					null);
			ImageView downloadIv = (ImageView) contentView
					.findViewById(R.id.downloadIv);
			// 保存图片
			downloadIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Bitmap bit=BitmapFactory.decodeResource(getResources(), R.drawable.basic_qrcode_for_download);
						saveImageToGallery(bit);
						NToast.longToast(
                                PersonCenterActivity.this,
                                "下载成功！");
					} catch (Exception e) {
						e.printStackTrace();
						NToast.longToast(PersonCenterActivity.this, "保存失败,请重试");
					}
				}
			});
			erweimaDialog.setContentView(contentView);
			erweimaDialog.setCanceledOnTouchOutside(true);
			erweimaDialog.show();

			break;

		case R.id.account_setting_layout:
			Intent intent7 = new Intent(PersonCenterActivity.this,
					SetActivity.class);
			startActivity(intent7);
			break;

		case R.id.account_feedback_layout:
			Intent intent8 = new Intent(PersonCenterActivity.this,
					HelpActivity.class);
			startActivity(intent8);
			break;
		case R.id.aboutRl:
			Intent intent6 = new Intent(PersonCenterActivity.this,
					AboutActivity.class);
			startActivity(intent6);
			break;
		case R.id.versionUpdateRl:
			new UpdateManager(this, true).autoUpdate();
			break;
		}
	}

	private String getResourcePackageName(int basicSkinIconDefaultHeadLarge) {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(IMConnectionStatusEvent status) {
		// Only a kick by another client is acted on. CLEAR_TOP removes activities stacked above an
		// existing MainActivity, and finish closes this screen as well.
		if (status != null && status.connectionStatus != null) {
			if (status.connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
				// 当前账号在其它设备上登录，回到主界面
				Intent mainIntent = new Intent(PersonCenterActivity.this, MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code REQUEST_CROP is the gallery crop started from the action sheet;
		// CropHelper.handleResult calls back onPhotoCropped, onCropCancel or onCropFailed on this
		// activity.
		if (requestCode == CropHelper.REQUEST_CROP) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		// Request code REQUEST_CAMERA is the camera capture started in takePicture; these two codes must stay
		// in step with the startActivityForResult calls.
		if (requestCode == CropHelper.REQUEST_CAMERA) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * type is read inside the listener, so it must not be reassigned. For any type other than
	 * TYPE_CHOOSE_IMAGE, titles stays null and neither item does anything.
	 */
	public void showActionSheet(int type) {
		String[] titles = null;
		if (type == TYPE_CHOOSE_IMAGE) {
			titles = this.getResources().getStringArray(
					R.array.basic_array_choose_image);
		}
		// The theme is set before the sheet is built, so the sheet picks up the orange style.
		setTheme(R.style.actionsheet_orange_style);
		mMenuView = new ActionSheet(this);
		mMenuView.setCancelableOnTouchMenuOutside(true);
		mMenuView.setCancelButtonTitle("取消");
		mMenuView.setSheetTitle("设置背景");
		mMenuView.addItems(titles);
		// 第一项拍照，第二项从相册选择
		mMenuView
				.setItemClickListener(new ActionSheet.MenuItemClickListener() {

					@Override
					public void onItemClick(int itemPosition) {
						if (itemPosition == 0) {
							if (type == TYPE_CHOOSE_IMAGE) {
								takePicture();
							}
						} else if (itemPosition == 1) {
							if (type == TYPE_CHOOSE_IMAGE) {
								startActivityForResult(
										CropHelper.buildCropFromGalleryIntent(mCropParams),
										CropHelper.REQUEST_CROP);
							}
						}
					}
				});

		mMenuView.showMenu();
	}

	/**
	 * The camera writes to mCropParams.uri, so external storage must be mounted. The result
	 * returns with REQUEST_CAMERA and is handled in onActivityResult.
	 */
	private void takePicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "请检查手机是否有SD卡", Toast.LENGTH_LONG).show();
		}
	}

    // 待上传的背景图本地路径
    private String uploadImagePath;

    // 上传后的背景图完整地址
    private String fullPhotoUrl;

    /**
     * Loads the image by URL without a target view, and only onLoadingComplete acts. On failure or
     * cancel the background stays unchanged, and below API 11 a loaded image is not applied.
     */
    private void setPerBackground(String imgUrl) {
		ImageLoadingListener animateFirstListener = new ImageLoadingListener() {
			@SuppressLint("NewApi")
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				{
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						// This constructor takes no Resources, so the bitmap is not scaled for
						// screen density.
						Drawable drawable = new BitmapDrawable(loadedImage);
						headbg.setBackgroundDrawable(drawable);
					}
				}
			}

			private Context getResources() {
				return null;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};

		ImageLoader.getInstance().loadImage(imgUrl, animateFirstListener);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Decodes from mCropParams.uri rather than the uri argument, then saves a JPEG under
		// DEFAULT_SAVE_IMAGE_PATH. The millisecond timestamp gives each call its own file name.
		final Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
		String imageName = "weilian_crop_cache_file" + System.currentTimeMillis() + ".jpg";
		FileUtils.getInstance(Constants.DEFAULT_SAVE_IMAGE_PATH).saveFile(bitmap, imageName);
		uploadImagePath = FileUtils.getInstance().getFilePath(imageName);
		Log4j.info("onPhotoCropped  uploadImagePath = " + uploadImagePath);

		// Without a network connection only a toast is shown: no upload starts and the saved file
		// stays in place.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable(PersonCenterActivity.this)) {
					Toast.makeText(PersonCenterActivity.this, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
				} else {
					showLoadDialog("正在上传...");
					request(UPLOADIMG_CODE);
				}
			}
		});
	}

	@Override
	public void onCropCancel() {
	}

	/**
	 * The failure message is ignored and a generic toast is shown.
	 */
	@Override
	public void onCropFailed(String message) {
		NToast.shortToast(PersonCenterActivity.this,"操作失败");
	}

	/**
	 * Gives CropHelper the same parameters used for capture and decoding.
	 */
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	//保存图片到本地的方法
	public String saveImageToGallery(Bitmap bmp) {
		String path = "";
		File appDir = new File(Environment.getExternalStorageDirectory(), "weilian");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = "wl"+System.currentTimeMillis()+".jpg";
		File file = new File(appDir,fileName );

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			path = appDir.getAbsolutePath()+File.separator+fileName;

			try {
				// A failure to add the image to the media store is logged on its own and does not
				// change the returned path.
				MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(), fileName, fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// 最后通知图库更新
			if (!TextUtils.isEmpty(path)) {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + path)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return path;
	}
}
