/*
 * Base activity for voice and video calls; subclasses extend it by overriding the empty hooks such
 * as onConnected, onCallEvents and onKickedOff. SDK events arrive through VideoCallHandle, which
 * onCreate gives to the SDKCoreHelper singleton, and are dispatched to those hooks by message
 * code; being kicked offline by another client also arrives through EventBus. It keeps the mute
 * and loudspeaker flags, the camera capability index and the state of the timed show and hide of
 * the header and bottom bars. It looks up the peer's profile either by JID or by VoIP account,
 * where the VoIP lookup chains into the JID-style profile request, and fills the name and avatar
 * views. In video calls onResume selects the camera with defaultCameraId and the index that
 * comportCapbilityIndex sets when it finds a match.
 */
package com.solveren.weilian.plugins.im.ui.activity.ccp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CCP.phone.CameraCapbility;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.core.network.http.HttpException;
import com.synelix.sdk.ECDevice;
import com.synelix.sdk.Rotate;
import com.synelix.sdk.VoipCall;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.enumm.ConnectionStatus;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.api.UserAction;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.common.UserInfoCacheManager;
import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.utils.DisplayImageOptionsUtil;
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.models.event.IMConnectionStatusEvent;
import com.solveren.weilian.plugins.im.models.response.RonLianInfoResponse;
import com.solveren.weilian.plugins.im.models.response.UserInfoListResponse;
import com.solveren.weilian.plugins.im.widgets.CircularImage;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.videoengine.ViERenderer;

/**
 * Implements RegistCallBack so that registerCCP can receive the SDK registration result in
 * onRegistResult.
 */
public class CCPAudioVideoCallActivity extends CCPBaseActivity implements
		SDKCoreHelper.RegistCallBack {

	/** 默认切换时间 **/
	public static final int TOGGLE_TIME = 6;
	public static final int WHAT_ON_CODE_CALL_STATUS = 11;

	/**
	 * Request codes that pick the branch in both doInBackground and onSuccess; a successful
	 * REQ_GET_USER_ID_BYVOIP result leads on to a REQ_GET_USER_INFO request.
	 */
	public static final int REQ_GET_USER_INFO = 1001;
	public static final int REQ_GET_USER_ID_BYVOIP = 1002;

	protected boolean isConnect = false;
	protected String userJid;
	protected String userNickname;
	protected String mVoipAccount;
	/**
	 * User ids sent with REQ_GET_USER_INFO, rebuilt as a one-element list before each such
	 * request.
	 */
	protected List<Long> temp;
	protected String sessionId;
	protected RelativeLayout.LayoutParams layoutParams = null;
	protected ECDevice.CallType mCallType;
	public RelativeLayout mLoaclVideoView;
	public VideoCallHandle mVideoCallHandle;
	public LinearLayout videoSurfaceviewLayout;
	public LinearLayout userInfoLayout;

	public TextView mCallMute;
	public boolean isMute = false;
	public TextView mCallHandFree;
	public boolean isHandsfree = false;
	/**
	 * Static, so a single value is shared by every instance of this activity and its subclasses.
	 */
	public static String mCurrentCallId;
	/**
	 * Counter that resetToggleTime puts back to zero each time the bars are shown or toggled.
	 */
	protected int toggleInitTimes = 0;
	/**
	 * visiable records whether the header and bottom bars are shown, animation is true while a
	 * toggle animation runs, and stop, once audioModeViewVisible sets it, makes
	 * toggleFunctionViewVisiable do nothing.
	 */
	protected boolean visiable = true;
	protected boolean animation = false;
	protected boolean stop = false;

	protected TextView tipsTv;
	protected TextView chronometerDetail;
	protected LinearLayout layoutChromometer;
	public int cameraCurrentlyLocked;
	public int defaultCameraId;
	/**
	 * Capability index passed to selectCamera in onResume; it stays 0 unless comportCapbilityIndex
	 * finds a matching entry.
	 */
	public int mCameraCapbilityIndex;

	protected CircularImage avatarView;
	protected TextView userNameView;
	protected LinearLayout extraTipsLayout;
	protected LinearLayout extraTipsBtn;
	protected LinearLayout extraCommonFunctionsLayout;
	protected LinearLayout extraVideoFunctionsLayout;
	protected LinearLayout functionBottomLayout;
	protected LinearLayout headerLayout;
	protected TextView addNewMemberBtn;
	protected TextView cameraToggleBtn;

	/**
	 * Holds the activity only weakly, so a pending SDK message does not keep a finished activity
	 * in memory.
	 */
	public static class VideoCallHandle extends Handler {

		WeakReference<CCPAudioVideoCallActivity> mActivity;

		public VideoCallHandle(CCPAudioVideoCallActivity activity) {
			mActivity = new WeakReference<CCPAudioVideoCallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the activity has been collected, in which case the message is dropped.
			CCPAudioVideoCallActivity mCallActivity = mActivity.get();

			if (mCallActivity != null) {
				Bundle bundle = null;
				VoipCall voipCall = null;
				// obj carries either a VoipCall or a Bundle, so the variable for the other kind
				// stays null and a hook may receive null.
				if (msg.obj instanceof VoipCall) {
					voipCall = (VoipCall) msg.obj;
				} else if (msg.obj instanceof Bundle) {
					bundle = (Bundle) msg.obj;
				}

				switch (msg.what) {
				case SDKCoreHelper.WHAT_ON_CONNECT:
					mCallActivity.onConnected();
					break;
				case SDKCoreHelper.WHAT_ON_DISCONNECT:
					mCallActivity.onDisconnect(bundle);
					break;
				// Code 8194 goes to the same onKickedOff hook that the EventBus listener uses.
				case 8194:
					mCallActivity.onKickedOff();
					break;
				// 通话状态变化
				case SDKCoreHelper.WHAT_ON_CALL_PROCEEDING:
				case SDKCoreHelper.WHAT_ON_CALL_ALERTING:
				case SDKCoreHelper.WHAT_ON_CALL_ANSWERED:
				case SDKCoreHelper.WHAT_ON_CALL_FAILED:
				case SDKCoreHelper.WHAT_ON_CALL_PAUSED:
				case SDKCoreHelper.WHAT_ON_CALL_PAUSED_BY_REMOTE:
					mCallActivity.onCallEvents(voipCall);
					break;
				case SDKCoreHelper.WHAT_ON_CALL_RELEASED:
					mCallActivity.onCallEvents(voipCall);
					break;
				case SDKCoreHelper.WHAT_ON_CALL_VIDEO_RATIO_CHANGED:
					// The ratio hook runs only when both width and height keys are present; a
					// missing callid key arrives as null.
					if (bundle.containsKey("width")
							&& bundle.containsKey("height")) {

						int width = bundle.getInt("width");
						int height = bundle.getInt("height");
						String callId = bundle.getString("callid");
						mCallActivity
								.onCallVideoRatioChanged(callId, width, height);
					}
					break;
				case SDKCoreHelper.WHAT_ON_CALL_AV_CHANGED:
					mCallActivity.onAVChanged();
					break;
				}
			}

		}
	}

	/**
	 * Passing true clears FLAG_FULLSCREEN so the status bar returns, and passing false sets it to
	 * hide the bar.
	 */
	protected void toggleSystemStatusBar(boolean show) {

		if (show) {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is handed to the SDKCoreHelper singleton so that SDK call events are posted
		// to this activity.
		mVideoCallHandle = new VideoCallHandle(this);
		SDKCoreHelper.getInstance().setHandler(mVideoCallHandle);
		// Pairs with the unregister in onDestroy; it is what lets onEventMainThread receive
		// connection events.
		EventBus.getDefault().register(this);
		// Full-size parameters that DisplayLocalSurfaceView later applies to the local preview.
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

	}

	@Override
	protected void onResume() {
		/** 告知打开那个摄像头和摄像头的参数 */
		super.onResume();
		// Only video calls reselect the camera, on every resume, using defaultCameraId and the
		// capability index chosen by comportCapbilityIndex.
		if (mCallType == ECDevice.CallType.VIDEO) {
			cameraCurrentlyLocked = defaultCameraId;
			Log4j.debug("~~~~CCPAudioVideo onResume  cameraCurrentlyLocked="
					+ cameraCurrentlyLocked);
			// 切换摄像头。真实情况根据多摄像头的Id来切换，该Id修应用侧维护
			ECDevice.getECVoipSetManager().selectCamera(
					cameraCurrentlyLocked,
					// id标识
					mCameraCapbilityIndex,
					15, Rotate.Rotate_Auto, // 自适应旋转角度（该值只针对摄像头适用）
					true);
		}
	}

	/** 注册回调 */
	protected void onRegisterCallback(int reason, String msg) {
	}

	/**
	 * These empty hooks are called from VideoCallHandle, and onRegisterCallback from
	 * onRegistResult; subclasses override them to react.
	 */
	protected void onConnected() {

	}

	protected void onDisconnect(Bundle bundle) {

	}

	protected void onAVChanged() {

	}

	protected void onKickedOff() {

	}

	protected void onCallVideoRatioChanged(String callid, int width, int height) {

	}

	protected void onCallEvents(VoipCall voipCall) {

	}

	/***
	 * 遍历摄像头支持能力，取像素等于352*288的作为摄像头视频采集
	 * 
	 * @param cameraCapbilities
	 *            摄像头支持的列表
	 */
	public void comportCapbilityIndex(CameraCapbility[] cameraCapbilities) {

		// pixel is indexed by each capability's own index field rather than its array position,
		// and entries whose index is out of range stay 0; for example an entry with index 0 at
		// 640x480 stores 307200 in pixel[0]. If the array is null or nothing matches,
		// mCameraCapbilityIndex keeps its previous value.
		if (cameraCapbilities != null) {
			int[] pixel = new int[cameraCapbilities.length];
			int[] _pixel = new int[cameraCapbilities.length];
			for (CameraCapbility capbility : cameraCapbilities) {

				if (capbility.index < pixel.length) {

					pixel[capbility.index] = capbility.width * capbility.height;
				}
			}
			System.arraycopy(pixel, 0, _pixel, 0, cameraCapbilities.length);
			Arrays.sort(_pixel);
			for (int i = 0; i < cameraCapbilities.length; i++) {
				// The first position whose product equals the target wins and ends the method.
				if (pixel[i] == 101376) {
					mCameraCapbilityIndex = i;
					return;
				}
			}
		}
	}

	/**
	 * 显示本地图像数据
	 */
	public void DisplayLocalSurfaceView() {
		// Does nothing for audio calls or before the subclass has set the local video container.
		if (mCallType == ECDevice.CallType.VIDEO && mLoaclVideoView != null) {
			SurfaceView localView = ViERenderer
					.CreateLocalRenderer(CCPAudioVideoCallActivity.this);
			localView.setLayoutParams(layoutParams);
			localView.setZOrderOnTop(true);
			// The container is cleared first so repeated calls leave a single renderer view;
			// setZOrderOnTop above draws the preview over other surfaces in the window.
			mLoaclVideoView.removeAllViews();
			mLoaclVideoView.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			mLoaclVideoView.addView(localView);
		}

	}

	/**
	 * 设置音频图像
	 * 
	 * @param callType
	 */
	protected void toggleAVView(ECDevice.CallType callType) {

		// In the video branch the user info is set INVISIBLE, which keeps its layout space,
		// whereas the audio branch below uses GONE for the video views.
		if (callType == ECDevice.CallType.VIDEO) {

			if (userInfoLayout != null) {
				userInfoLayout.setVisibility(View.INVISIBLE);
			}

			if (videoSurfaceviewLayout != null) {
				videoSurfaceviewLayout.setVisibility(View.VISIBLE);
			}

			if (mLoaclVideoView != null) {
				final int childViewCount = mLoaclVideoView.getChildCount();
				// Only the first SurfaceView child is changed, and the loop stops there.
				for (int i = 0; i < childViewCount; i++) {
					View view = mLoaclVideoView.getChildAt(i);
					if (view instanceof SurfaceView) {
						SurfaceView surfaceView = (SurfaceView) view;
						surfaceView.setZOrderOnTop(true);
						surfaceView.setVisibility(View.VISIBLE);
						break;
					}
				}
				mLoaclVideoView.setVisibility(View.VISIBLE);
			}
		} else {
			if (userInfoLayout != null) {
				userInfoLayout.setVisibility(View.VISIBLE);
			}

			if (videoSurfaceviewLayout != null) {
				videoSurfaceviewLayout.setVisibility(View.GONE);
			}

			if (mLoaclVideoView != null) {
				// 查找本地视频
				final int childViewCount = mLoaclVideoView.getChildCount();
				for (int i = 0; i < childViewCount; i++) {
					View view = mLoaclVideoView.getChildAt(i);
					if (view instanceof SurfaceView) {
						SurfaceView surfaceView = (SurfaceView) view;
						// Z-order is dropped as well as visibility, so the preview surface no
						// longer draws over the audio layout.
						surfaceView.setZOrderOnTop(false);
						surfaceView.setVisibility(View.GONE);
						break;
					}
				}
				mLoaclVideoView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 处理挂断电话
	 * 
	 */
	protected void doHandUpReleaseCall() {

	}

	public VideoCallHandle getCallHandler() {
		return mVideoCallHandle;
	}

	public void setCallHandler(VideoCallHandle handler) {
		this.mVideoCallHandle = handler;
	}

	/**
	 * 读取当前静音和免提状态
	 * 
	 * */
	public void initCallTools() {
		// Copies the SDK's current state into the cached flags; if one of the reads throws, any
		// flag not yet read keeps its previous value.
		try {
			isMute = ECDevice.getECVoipSetManager().getMuteStatus();
			isHandsfree = ECDevice.getECVoipSetManager().getLoudSpeakerStatus();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 设置静音
	 */
	public void setMuteUI() {
		try {
			// Requests the opposite of the cached flag, then reads the status back, so the icon
			// follows what the SDK reports rather than what was asked. If mCallMute was never set,
			// the exception is caught and printed.
			ECDevice.getECVoipSetManager().setMute(!isMute);

			isMute = ECDevice.getECVoipSetManager().getMuteStatus();
			if (isMute) {
				mCallMute.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.im_selector_btn_mute_on), null, null);
				mCallMute.setTextColor(getResources().getColor(
						R.color.ccp_voip_blue_color));
			} else {
				mCallMute.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								R.drawable.im_selector_btn_mute_off), null,
						null);
				mCallMute.setTextColor(getResources().getColor(
						android.R.color.white));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置免提
	 */
	public void sethandfreeUI() {
		try {
			// Same pattern as setMuteUI: toggle from the cached flag, reread the real state, then
			// restyle the button.
			ECDevice.getECVoipSetManager().enableLoudSpeaker(!isHandsfree);
			isHandsfree = ECDevice.getECVoipSetManager().getLoudSpeakerStatus();
			if (isHandsfree) {
				mCallHandFree
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources()
										.getDrawable(
												R.drawable.im_selector_btn_volume_larger_on),
								null, null);
				mCallHandFree.setTextColor(getResources().getColor(
						R.color.ccp_voip_blue_color));
			} else {
				mCallHandFree
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources()
										.getDrawable(
												R.drawable.im_selector_btn_volume_larger_off),
								null, null);
				mCallHandFree.setTextColor(getResources().getColor(
						android.R.color.white));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Shows both bars with slide-in animations, and the bottom bar becomes visible only when its
	 * animation ends. Setting stop makes later toggleFunctionViewVisiable calls do nothing, so the
	 * bars stay fixed.
	 */
	protected void audioModeViewVisible() {
		headerLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.SlideInDown).duration(500).playOn(headerLayout);

		YoYo.with(Techniques.SlideInUp)
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						functionBottomLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}
				}).duration(500).playOn(functionBottomLayout);

		visiable = true;
		animation = false;
		stop = true;
		resetToggleTime();
	}

	protected void toggleFunctionViewVisiable() {

		// visiable flips only in onAnimationEnd, so it always reflects the last finished state,
		// while the status bar is hidden or shown as the animation starts.
		if (!stop) {
			animation = true;
			if (visiable) {
				toggleSystemStatusBar(false);
				YoYo.with(Techniques.SlideOutUp).duration(500)
						.playOn(headerLayout);

				YoYo.with(Techniques.SlideOutDown)
						.withListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								animation = false;
								// After sliding out, the bars are set GONE so they no longer take
								// layout space.
								setHeaderBottomViewVisiable(false);
								visiable = !visiable;
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}
						}).duration(500).playOn(functionBottomLayout);
			} else {
				toggleSystemStatusBar(true);
				headerLayout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInDown).duration(500)
						.playOn(headerLayout);

				YoYo.with(Techniques.SlideInUp)
						.withListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								animation = false;
								setHeaderBottomViewVisiable(true);
								visiable = !visiable;
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}
						}).duration(500).playOn(functionBottomLayout);
			}
			// The counter restarts on every toggle.
			resetToggleTime();
		}

	}

	protected void resetToggleTime() {
		toggleInitTimes = 0;
	}

	protected void setHeaderBottomViewVisiable(boolean visiable) {
		if (visiable) {
			functionBottomLayout.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			functionBottomLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a non-empty session id and JID; the name part of the JID must parse as a long, or
	 * parseLong throws NumberFormatException.
	 */
	protected void loadUserInfoByuserid() {
		sessionId = WeiLian.getProperty("sessionId");
		if (!TextUtils.isEmpty(sessionId)) {
			if (!(TextUtils.isEmpty(userJid))) {
				temp = new ArrayList<Long>();
				temp.add(Long.parseLong(SEIMSdkHelper.getUserNameByJid(userJid)));
				request(REQ_GET_USER_INFO);
			}
		}
	}

	/**
	 * First step of a two-step lookup: the VoIP account is resolved to a user id, and onSuccess
	 * then issues REQ_GET_USER_INFO.
	 */
	protected void loadUserInfoByvoip() {
		sessionId = WeiLian.getProperty("sessionId");
		if (!TextUtils.isEmpty(sessionId)) {
			if (!(TextUtils.isEmpty(mVoipAccount))) {
				request(REQ_GET_USER_ID_BYVOIP);
			}
		}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		UserAction userAction = new UserAction(this);
		switch (requsetCode) {
		case REQ_GET_USER_INFO:
			return userAction.getUserInfoList(sessionId, temp);

		case REQ_GET_USER_ID_BYVOIP:
			return userAction.getUserIdFromVOIP(sessionId, mVoipAccount);
		default:
			return super.doInBackground(requsetCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case REQ_GET_USER_INFO: {

			// Only the first row of the response is used, and an empty list is just logged.
			if (result != null) {
				UserInfoListResponse list = (UserInfoListResponse) result;
				if (list.getData() != null) {
					UserInfoRowData userinfo = new UserInfoRowData();
					List<UserInfoRowData> infors = list.getData();
					if (!(infors == null || infors.size() <= 0)) {
						userinfo = infors.get(0);
						if (userinfo != null) {
							userJid = Long.toString(userinfo.getUserId());

							if (!TextUtils.isEmpty(userJid)
									&& !TextUtils.isEmpty(list.key)) {
								// The profile is cached under the user id and the response key
								// only when both are non-empty.
								UserInfoCacheManager.putUserInfo(userJid,
										list.key, userinfo);
							}

							// userNickname falls back to getName while the label falls back to
							// getUserName, so the two can differ.
							userNickname = TextUtils.isEmpty(userinfo.getNick()) ? userinfo
									.getName() : userinfo.getNick();

							if (!TextUtils.isEmpty(userinfo.getNick())) {
								userNameView.setText(userinfo.getNick());
							} else {
								userNameView.setText(userinfo.getUserName());
							}

							// The label is then passed to RemarkManager together with the full JID
							// built from the user id.
							RemarkManager.getInstance().remarkLoad(
									SEIMSdkHelper.getFullJid(Long
											.toString(userinfo.getUserId())),
									userNameView);

							if (!TextUtils.isEmpty(userinfo.getPhoto())) {
								// The avatar URL is the photo path appended to the configured
								// root; with no photo the default extra-large avatar is shown.
								String avatarUrl = Constants.USER_HEADIMG_ROOT_URL
										+ userinfo.getPhoto();

								ImageLoader.getInstance()
										.displayImage(
												avatarUrl,
												avatarView,
												DisplayImageOptionsUtil
														.getUserAvatarXLargeDisplayIO());
							} else {
								avatarView
										.setImageResource(R.drawable.basic_skin_icon_default_avatar_xlarge);
							}
						}
					} else {
						Log4j.debug("获取用户信息失败");
					}
				}
			}
		}
			break;
		case REQ_GET_USER_ID_BYVOIP: {
			if (result != null) {
				RonLianInfoResponse response = (RonLianInfoResponse) result;
				RonLianInfo ronLianInfos = response.getData();
				// Missing data gives a null userId, which ends the chain without any further
				// request.
				String userId = ronLianInfos != null ? ronLianInfos.getCUserId() : null;
				sessionId = WeiLian.getProperty("sessionId");
				if (!TextUtils.isEmpty(sessionId)) {
					if (!(TextUtils.isEmpty(userId))) {
						temp = new ArrayList<Long>();
						// For example a userId of "42" becomes the list [42] and triggers the
						// profile request handled in the branch above.
						temp.add(Long.parseLong(userId));
						request(REQ_GET_USER_INFO);
					}
				}
			}
		}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int errorNo, Object errorMsg) {
		super.onFailure(requestCode, errorNo, errorMsg);
	}

	protected void registerCCP() {
		// The callback is set before init so that the registration result reaches onRegistResult,
		// which forwards it to onRegisterCallback.
		SDKCoreHelper.getInstance().setRegistCallback(this);
		SDKCoreHelper.getInstance().init();
	}

	@Override
	public void onRegistResult(int reason, String msg) {
		onRegisterCallback(reason, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		WeiLian.setProperty("false", "false");
	}

	public void onEventMainThread(IMConnectionStatusEvent event) {
		if (event != null && event.connectionStatus != null) {
			// Only being kicked offline by another client is acted on; other statuses are ignored.
			if (event.connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
				onKickedOff();
			}
		}
	}
}
