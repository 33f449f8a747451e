/*
 * Runs the screen for an outgoing voice call. The "mode" extra selects one of three modes:
 * "voip_talk" dials the peer's VoIP account, "direct_talk" dials a normalized phone number, and
 * "back_talk" asks the SDK for a callback. initialize reads the extras and reaches initCall either
 * directly or through inituserinfo. For "voip_talk" the account comes from the contact cache, or
 * from a lookup whose result arrives in onEventMainThread. If the SDK is not yet initialized,
 * initCall registers first, and onRegisterCallback calls initCall again on success. onCallEvents
 * filters SDK events by mCurrentCallId and drives the UI until a finishCalling variant records the
 * outcome through saveTipsMessage and closes the screen.
 */
package com.solveren.weilian.plugins.im.ui.activity.ccp;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synelix.sdk.ECDevice;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.ECDevice.Reason;
import com.synelix.sdk.ECError;
import com.synelix.sdk.VoipCall;
import com.synelix.sdk.core.model.CallBackEntity;
import com.synelix.sdk.core.voip.listener.OnVoipMakeCallBackListener;
import com.synelix.sdk.debug.ECLog4Util;
import com.synelix.sdk.platformtools.VoiceUtil;
import com.solveren.common.utils.NetworkUtils;
import com.solveren.common.utils.StringUtils;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecord;
import com.solveren.weilian.basic.ui.activity.voip.bean.VoipRecordDao;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.db.DBManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.widgets.CircularImage;

import java.util.HashMap;

/**
 * Description: 呼出界面
 */
public class CCPCallOutActivity extends CCPAudioVideoCallActivity implements
		View.OnClickListener {
	/**
	 * Tag used for the SDK log calls in onCallEvents.
	 */
	private static final String TAG = CCPCallOutActivity.class
			.getSimpleName();

	/**
	 * Shows the ringing or connecting state text; it is hidden on answer and shown again when the
	 * call ends.
	 */
	private TextView mCallStateTips;
	private Chronometer mChronometer;

	/**
	 * Container of the chronometer, hidden together with it in both finishCalling variants.
	 */
	private LinearLayout chromometerLayout;
	/**
	 * Number being dialed; outside "voip_talk" it holds the same value as mVoipAccount, taken from
	 * the "VoIPInput" extra.
	 */
	private String mPhoneNumber;

	private ImageView mVHangUp;

	// 语音回拨标记来电号码的来源
	private String mSrcPhoneNumber;
	/**
	 * Every mode-dependent branch in this class compares against this value.
	 */
	private String mType = "";

	/**
	 * Cached contact of the peer in "voip_talk" mode; it is only read in initialize.
	 */
	private ContactorVO cvo;
	/**
	 * Shown in inituserinfo in preference to the user name derived from the jid.
	 */
	private String displayName = "";

	/**
	 * A single shared Runnable, so finishCalling(int) can cancel an already posted close with
	 * removeCallbacks(finish); a fresh anonymous Runnable could not be removed that way.
	 */
	final Runnable finish = new Runnable() {
		@Override
		public void run() {
			CCPCallOutActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initResourceRefs looks up views.
		setContentView(R.layout.im_view_ccp_call_interface_layout);

		// 添加自身管理
		if (!isApplyKitKatTranslucency()) {
			setTranslucentStatus(true);
		}

		mCallType = CallType.VOICE;
		// View references must exist first, because initialize writes to userNameView and
		// mCallMute.
		initResourceRefs();
		initialize();
	}

	/**
	 * 语音Activity指定不显示ColorPrimary
	 */
	@Override
	protected boolean isApplyColorPrimary(){ 
		return false ;
	}

	/**
	 * Binds the views, many of them fields of the parent class, and wires the three call buttons
	 * to onClick.
	 */
	private void initResourceRefs() {
		avatarView = (CircularImage) findViewById(R.id.layout_callin_photo);
		avatarView.setImageResource(R.drawable.basic_skin_icon_default_avatar_xlarge);
		userNameView = ((TextView) findViewById(R.id.layout_callin_number));
		mCallMute = ((TextView) findViewById(R.id.layout_callin_mute));
		mCallHandFree = ((TextView) findViewById(R.id.layout_callin_handfree));
		mVHangUp = ((ImageButton) findViewById(R.id.call_reject_btn));
		mCallStateTips = ((TextView) findViewById(R.id.layout_callin_duration));
		tipsTv = (TextView) findViewById(R.id.tips);
		// The state is checked for only two values; any other value leaves the tips text
		// untouched.
		int state = SEIMSdkHelper.getNetworkState(CCPCallOutActivity.this);
		// 1: wifi, 2: 移动网络
		if (state == 1) {
			tipsTv.setText(R.string.audio_tips_network_wifi);
			tipsTv.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			tipsTv.setText(R.string.audio_tips_network_mobile);
			tipsTv.setVisibility(View.VISIBLE);
		}
		mChronometer = ((Chronometer) findViewById(R.id.chronometer));
		chromometerLayout = ((LinearLayout) findViewById(R.id.layout_chromometer));
		chronometerDetail = (TextView) findViewById(R.id.chronometer_detail);

		// 静音
		mCallMute.setOnClickListener(this);
		// 切换免提
		mCallHandFree.setOnClickListener(this);
		// 挂断
		mVHangUp.setOnClickListener(this);
	}

	/**
	 * A missing extras bundle closes the screen at once. A missing intent does nothing.
	 */
	private void initialize() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle bundle = mIntent.getExtras();
			if (bundle == null) {
				finish();
				return;
			}
			mType = bundle.getString("mode");
			userJid = bundle.getString("userjid");
			mSrcPhoneNumber = bundle.getString("srcPhone");
			displayName =  bundle.getString("account");
			Log4j.debug("~~~~~CallOutActivity initialize mType="+mType);
			Log4j.debug("~~~~~CallOutActivity initialize userJid="+userJid);
			Log4j.debug("~~~~~CallOutActivity initialize mSrcPhoneNumber="+mSrcPhoneNumber);
			Log4j.debug("~~~~~CallOutActivity initialize displayName="+displayName);
	
			// 从缓存中取值sipId
			if(mType.equals("voip_talk")){
				HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
				if(map != null && map.containsKey(userJid)){
					cvo = map.get(userJid);
					if(StringUtils.notEmpty(cvo.voipAccount)){
						mVoipAccount = cvo.voipAccount;
						Log4j.debug("~~~~~CallOutActivity mVoipAccount="+mVoipAccount);
						inituserinfo();
					}else{
						syncGetVoipInfo(SEIMSdkHelper.getUserNameByJid(userJid));
					}
				}
			}else{
				// The other modes dial the raw "VoIPInput" value and show it as the name.
				mVoipAccount = bundle.getString("VoIPInput");
				mPhoneNumber = mVoipAccount;
				userNameView.setText(mPhoneNumber);
				// In callback mode the mute and hands-free buttons are hidden.
				if (mType.equals("back_talk")) {
					mCallMute.setVisibility(View.GONE);
					mCallHandFree.setVisibility(View.GONE);
				}
				initCall();
				loadUserInfoByuserid();
			}	
		}
	}

	/**
	 * Reacts to the phone's own call state. With no SDK call id yet, going off-hook simply closes
	 * the screen. Once a call exists, it is hung up through doHandUpReleaseCall. Toasts are
	 * suppressed in callback mode, and in that mode an incoming ring also closes the screen.
	 */
	@Override
	protected void onSystemCallStateChanged(int state) {
		Log4j.debug("~~~~~ CallOutActivity onSystemCallStateChanged  state="+state+", mCurrentCallId="+mCurrentCallId);
		if (TextUtils.isEmpty(mCurrentCallId)) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (!mType.equals("back_talk")) {
					Toast.makeText(CCPCallOutActivity.this,
							R.string.on_system_calling, Toast.LENGTH_SHORT)
							.show();
				}
				finish();
			}
		} else {
			// SyneLix VoIP 已经被嵌入
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (!mType.equals("back_talk")) {
					Toast.makeText(CCPCallOutActivity.this,
							R.string.voip_calling_finish, Toast.LENGTH_SHORT)
							.show();
				}
				doHandUpReleaseCall();
			}
		}
		if ("back_talk".equals(mType)) {
			if (TelephonyManager.CALL_STATE_RINGING == state) {
				finish();
			}
		}
	}

	/**
	 * Places the call, doing nothing while a system call is off-hook. When the SDK is not
	 * initialized it registers instead, and onRegisterCallback re-enters here on success.
	 */
	private void initCall() {
		Log4j.debug("~~~~~ initCall systemCallState="+systemCallState);
		if (systemCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
			return;
		}

		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
			finish();
		}else{
			boolean isInitialized = ECDevice.isInitialized();
			Log4j.debug("~~~~~ CCP isInitialized="+isInitialized);
			if (!isInitialized) {
				registerCCP();
			} else {
				try {
					Log4j.debug("~~~~~ initCall mType="+mType);
					if (mType.equals("voip_talk")) {
						// An empty account dials nothing, so mCurrentCallId stays unset and the
						// check below shows the not-supported toast and finishes.
						if (mVoipAccount != null && !TextUtils.isEmpty(mVoipAccount)) {
							requestAudioFocus();
							mCurrentCallId = ECDevice.getECVoipCallManager().makeCall(
									CallType.VOICE, mVoipAccount);

						}
					} else if (mType.equals("direct_talk")) {
						requestAudioFocus();
						// The phone number is normalized by getStandardMDN before dialing.
						mCurrentCallId = ECDevice.getECVoipCallManager().makeCall(
								CallType.VOICE, VoiceUtil.getStandardMDN(mPhoneNumber));
					} else if (mType.equals("back_talk")) {
						requestAudioFocus();
						// The two numbers are crossed: the source's service number is the dialed
						// number, and the destination's is the source number.
						CallBackEntity callBackEntity = new CallBackEntity();
						callBackEntity.setSrc(mSrcPhoneNumber);
						callBackEntity.setSrcSerNum(mPhoneNumber);
						callBackEntity.setDest(mPhoneNumber);
						callBackEntity.setDestSerNum(mSrcPhoneNumber);
						ECDevice.getECVoipCallManager().makeCallBack(callBackEntity,
								new OnVoipMakeCallBackListener() {
									@Override
									public void onMakeCallback(ECError err, String callid, String sessionid) {
										// Success requires a non-null error object whose code
										// equals "000000"; anything else takes the failure path.
										if (err == null || !err.errorCode.equalsIgnoreCase("000000")) {
											Log4j.debug("\u56de\u62e8\u5931\u8d25");
											tipsTv.setVisibility(View.VISIBLE);
											tipsTv.setText("\u56de\u62e8\u5931\u8d25");
											String errStr = err != null ? err.errorMsg : null;
											if(TextUtils.isEmpty(errStr)){
												
											}
											// If the code is not numeric, or err is null so
											// reading it throws, the exception is swallowed and
											// errorCode stays 0. That is outside the range, so
											// there is no toast. Example: "111005" falls within
											// 111000..111099 and shows the long toast before
											// finish.
											int errorCode = 0;
											try{
												errorCode = Integer.valueOf(err.errorCode);
											}catch(Exception e){
												
											}
											if(errorCode <= 111099 && errorCode >= 111000){
												errStr="\u56de\u62e8\u5931\u8d25,\u8bf7\u68c0\u67e5\u624b\u673a\u53f7\u662f\u5426\u6b63\u786e";
												Toast.makeText(CCPCallOutActivity.this.getApplicationContext(), errStr, Toast.LENGTH_LONG).show();
											}
											finish();
										} else {
											Log4j.debug("\u56de\u62e8\u6210\u529f");
											tipsTv.setVisibility(View.VISIBLE);
											tipsTv.setText("\u56de\u62e8\u6210\u529f");

											// 回拨成功插入记录
											VoipRecordDao voipRecordDao = DBManager
													.getInstance(getApplicationContext())
													.getDaoSession().getVoipRecordDao();
											String name = getContactNameByPhoneNumber(mPhoneNumber);
											VoipRecord voipRecord = new VoipRecord();
											voipRecord.setPhoneNum(mPhoneNumber);
											voipRecord.setCreateDate(System
													.currentTimeMillis());
											voipRecord.setName(name);
											voipRecord.setExtendKeyB(WeiLian.getProperty("userId"));
											long id = voipRecordDao.insert(voipRecord);
											// insert returns the new row id; only a positive id is
											// logged as success.
											if (id > 0) {
												
												Log4j.debug("\u901a\u8bdd\u8bb0\u5f55\u63d2\u5165\u6210\u529f...");
											} else {
												
												Log4j.debug("\u901a\u8bdd\u8bb0\u5f55\u63d2\u5165\u5931\u8d25...");
											}
										}
									}
								});
						// Callback mode returns here because it never sets mCurrentCallId;
						// otherwise the empty-id check below would close the screen.
						return;
					} else {
						// Any unknown mode closes the screen.
						finish();
						return;
					}
					Log4j.debug("~~~~~ initCall mCurrentCallId="+mCurrentCallId);
					// A null or empty id from makeCall means the call was not started.
					if (mCurrentCallId == null || mCurrentCallId.length() < 1) {
						Toast.makeText(this, R.string.no_support_voip, Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					// Any exception thrown while dialing closes the screen.
					finish();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_callin_handfree: {
			// 切换免提
			sethandfreeUI();
		}
			break;
		case R.id.call_reject_btn: // 挂断
			// Hang-up button; the back key is disabled, so this is the user's exit.
			doHandUpReleaseCall();
			break;
		case R.id.layout_callin_mute: // 静音
			setMuteUI();
			break;
		default:
			break;
		}
	}

	@Override
	protected void doHandUpReleaseCall() {
		// With a call id, the call is released and the screen closes after 1 s unless isConnect is
		// set. In that case closing is left to finishCalling when the released event arrives.
		super.doHandUpReleaseCall();
		try {
			if (mCurrentCallId != null) {
				ECDevice.getECVoipCallManager().releaseCall(mCurrentCallId);
				getBaseHandle().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isConnect)
							finish();
					}
				}, 1000);
			} else {
				// With no call id yet, a cancelled tip is stored in the chat history and the
				// screen closes at once; an exception does the same.
				saveTipsMessage("\u5df2\u53d6\u6d88\uff0c\u70b9\u51fb\u91cd\u62e8");
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			saveTipsMessage("\u5df2\u53d6\u6d88\uff0c\u70b9\u51fb\u91cd\u62e8");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消禁静音
		if (isMute) {
			ECDevice.getECVoipSetManager().setMute(!isMute);
		}
		if (isHandsfree) {
			ECDevice.getECVoipSetManager().enableLoudSpeaker(!isHandsfree);
		}
		mPhoneNumber = null;
		mVoipAccount = null;
		mCurrentCallId = null;
		if (getCallHandler() != null) {
			setCallHandler(null);
		}
		// Restores normal audio mode and releases the focus requested in initCall.
		WeiLian.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
		abandonAudioFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed so that back cannot dismiss the call screen.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCallEvents(VoipCall voipCall) {
		super.onCallEvents(voipCall);
		// Every state that changes the UI below first checks that the event's call id equals
		// mCurrentCallId, so events for other calls leave this screen alone.
		if (voipCall == null) {
			return;
		}
		String callid = voipCall.getCallId();
		switch (voipCall.getEcCallState()) {
		// 对方响铃
		case ECallAlerting:
			if (callid != null && callid.equals(mCurrentCallId)) {
				mCallStateTips.setText(getString(R.string.voip_calling_wait));
			}
			break;
		// 对方正在处理
		case ECallProceeding:
			if (callid != null && callid.equals(mCurrentCallId)) {
				mCallStateTips.setText(getString(R.string.voip_call_connect));
			}
			break;
		// 呼叫应答
		case ECallAnswered:
			ECLog4Util.d(TAG, "[CallOutActivity] voip on call answered!!");
			if (callid != null && callid.equals(mCurrentCallId)) {
					WeiLian.setProperty("false", "true");
					// isConnect marks the answered state. finishCalling() uses it to choose
					// between a timed close with a duration tip and an immediate close, and the
					// delayed close in doHandUpReleaseCall checks it too.
					CCPCallOutActivity.this.isConnect = true;
					mCallMute.setEnabled(true);
					initCallTools();
					tipsTv.setVisibility(View.GONE);
					// The base is set to the answer time, so the displayed text is the talk
					// duration that finishCalling() later stores.
					mChronometer.setBase(SystemClock.elapsedRealtime());
					mChronometer.setVisibility(View.VISIBLE);
					mChronometer.start();
					mCallStateTips.setText("");
					mCallStateTips.setVisibility(View.GONE);
				
			}
			break;
		case ECallFailed:
			if (callid != null && callid.equals(mCurrentCallId)) {
				// Failures carry a reason code, which selects the message in finishCalling(int).
				finishCalling(voipCall.getReason());
			}
			break;
		case ECallPaused:
			ECLog4Util.e(TAG, "ECallPaused");
			break;
		case ECallPausedByRemote:
			ECLog4Util.e(TAG, "ECallPausedByRemote");
			break;
		case ECallReleased:
			if (callid != null && callid.equals(mCurrentCallId)) {
				finishCalling();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭界面通知
	 */
	private void finishCalling() {
		// Normal end. An answered call stores its duration tip, shows the finished text and closes
		// after 3 s through the shared runnable; an unanswered one closes at once. The buttons are
		// disabled either way.
		try {
			if (isConnect) {
				saveTipsMessage("\u901a\u8bdd\u65f6\u957f " + mChronometer.getText().toString());
				isConnect = false;
				mChronometer.stop();
				mChronometer.setVisibility(View.GONE);
				chromometerLayout.setVisibility(View.GONE);
				mCallStateTips.setVisibility(View.VISIBLE);
				mCallStateTips.setText(R.string.voip_calling_finish);
				getCallHandler().postDelayed(finish, 3000);
			} else {
				finish();
			}

			mCallHandFree.setClickable(false);
			mCallMute.setClickable(false);
			mVHangUp.setEnabled(false);

			// Both button icons are set back to their off state.
			mCallHandFree.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							R.drawable.im_selector_btn_volume_larger_off), null,
					null);
			mCallMute.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							R.drawable.im_selector_btn_mute_off), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭界面
	 * 
	 * @param reason
	 */
	private void finishCalling(int reason) {
		try {
			// Failure end. A 3 s close is always scheduled first, and then the reason picks the
			// message and the tip.
			isConnect = false;
			mChronometer.stop();
			mChronometer.setVisibility(View.GONE);
			chromometerLayout.setVisibility(View.GONE);
			mCallStateTips.setVisibility(View.VISIBLE);
			mCallHandFree.setClickable(false);
			mCallMute.setClickable(false);
			mVHangUp.setEnabled(false);
			mCallHandFree.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.im_selector_btn_volume_larger_off), null, null);
			mCallMute.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.im_selector_btn_mute_off), null, null);
			getCallHandler().postDelayed(finish, 3000);
			if (reason == Reason.DECLINED.getStatus()) {
				// 拒绝
				mCallStateTips.setText(getString(R.string.voip_calling_refuse));
				// 拒绝 语音通话提醒
				saveTipsMessage("\u5bf9\u65b9\u5df2\u62d2\u7edd");
				// Declined and busy cancel the scheduled close and re-enable hang-up. Pressing it
				// then releases the call and closes after 1 s, because isConnect is now false.
				getCallHandler().removeCallbacks(finish);
				mVHangUp.setEnabled(true);
			} else if (reason == Reason.BUSY.getStatus()) {
				// 忙线
				mCallStateTips.setText(getString(R.string.voip_calling_busy));
				saveTipsMessage("\u5bf9\u65b9\u5fd9");
				getCallHandler().removeCallbacks(finish);
				mVHangUp.setEnabled(true);
			} else if(reason == Reason.TIME_OUT.getStatus()){
				// Timeout, missed, payment, unknown and no-response reasons keep the 3 s close.
				mCallStateTips.setText(getString(R.string.voip_calling_network_instability));
				saveTipsMessage("\u5bf9\u65b9\u4e0d\u5728\u7ebf");
			} else if (reason == Reason.CALLMISSED.getStatus()) {
				mCallStateTips.setText(getString(R.string.voip_calling_timeout));
				saveTipsMessage("\u547c\u53eb\u8d85\u65f6");
			} else if (reason == Reason.MAINACCOUNTPAYMENT.getStatus()) {
				mCallStateTips
						.setText(getString(R.string.voip_call_fail_no_cash));
				saveTipsMessage("\u4f59\u989d\u4e0d\u8db3, \u547c\u53eb\u5931\u8d25");
			} else if (reason == Reason.UNKNOWN.getStatus()) {
				mCallStateTips.setText(getString(R.string.voip_calling_finish));
				saveTipsMessage("\u5df2\u7ecf\u53d6\u6d88\uff0c\u70b9\u51fb\u91cd\u62e8");
			} else if (reason == Reason.NOTRESPONSE.getStatus()) {
				mCallStateTips.setText(getString(R.string.voip_call_fail));
				saveTipsMessage("\u670d\u52a1\u5668\u65e0\u54cd\u5e94,\u547c\u53eb\u5931\u8d25");
			} else if (reason == Reason.VERSIONNOTSUPPORT.getStatus()) {
				// 版本不支持
				mCallStateTips.setText(getString(R.string.str_voip_not_support));
			}else if(reason == Reason.OTHERVERSIONNOTSUPPORT.getStatus()){
					// 版本不支持
				mCallStateTips.setText(getString(R.string.str_other_voip_not_support));
			}else {
				// Reasons not matched above are mapped in showOtherFailureReason, which falls back
				// to the network-instability text.
				showOtherFailureReason(reason);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the remaining failure reasons to status text only; it stores no tip.
	 */
	private void showOtherFailureReason(int reason) {
		if (reason == Reason.AUTHADDRESSFAILED.getStatus()) {
			mCallStateTips.setText(getString(R.string.voip_call_fail_connection_failed_auth));
		} else if (reason == Reason.MAINACCOUNTPAYMENT.getStatus()) {
			// 没有付费号码
			mCallStateTips.setText(getString(R.string.voip_call_fail_no_pay_account));
		} else if (reason == Reason.MAINACCOUNTINVALID.getStatus()) {
			// 没有AppId
			mCallStateTips.setText(getString(R.string.voip_call_fail_not_find_appid));
		} else if (reason == Reason.CALLERSAMECALLED.getStatus()) {
			// 主被叫相同
			mCallStateTips.setText(getString(R.string.voip_call_fail_not_online_only_call));
		} else if (reason == Reason.SUBACCOUNTPAYMENT.getStatus()) {
			mCallStateTips.setText(getString(R.string.voip_call_auth_failed));
		} else {
			mCallStateTips.setText(getString(R.string.voip_calling_network_instability));
		}
	}
	
	public void saveTipsMessage(String tips) {
		// Without a peer jid there is no conversation to write to, for example when no "userjid"
		// extra was passed.
		if(TextUtils.isEmpty(userJid)){
			return;
		}
		SEIMMessage msg = new SEIMMessage();
		// Both jid fields receive the full jid of the peer, so the record lands in that peer's
		// conversation.
		msg.cmBody = "[\u8bed\u97f3\u901a\u8bdd]" + tips;
		msg.cmDirection = 1;
		msg.cmJid = SEIMSdkHelper.getFullJid(userJid);
		msg.cmUserJid = SEIMSdkHelper.getFullJid(userJid);
		msg.friendNickName = userNickname;
		msg.cmCategory = 8;
		msg.cmType = 4;
		msg.cmStatus = 0;
		SEIMSdk.getInstance().saveMessageToDB(msg);
	}

	@Override
	protected void onRegisterCallback(final int reason, String msg) {
		// Posted to the UI thread because initCall and finish touch views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log4j.debug("~~~~~CallOutActivity \u5bb9\u8054\u91cd\u65b0\u6ce8\u518c onRegisterCallback reason="+reason);
					// WHAT_ON_CONNECT is the registration result that lets the call proceed; any other
					// value stores a "cancelled" tip and closes after 1 s.
					if (reason == SDKCoreHelper.WHAT_ON_CONNECT) {
						initCall();
					} else {
						// 点击重拨
						saveTipsMessage("\u5df2\u53d6\u6d88\uff0c\u70b9\u51fb\u91cd\u62e8");
						getBaseHandle().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener is cleared after either result, so later registration callbacks
				// cannot re-enter initCall.
				SDKCoreHelper.getInstance().setRegistCallback(null);
			}
		});
	}

	@Override
	protected void onKickedOff() {
		// Being kicked off ends the call through the normal hang-up path.
		doHandUpReleaseCall();
	}

	public String getContactNameByPhoneNumber(String phoneNum) {
		String name = null;
		// Matches contacts by exact number and returns null when the cursor is null or has no
		// rows. A null phoneNum is queried as the text "null" by String.valueOf.
		Cursor cursor = this
				.getContentResolver()
				.query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
						Phone.NUMBER + " = ?", new String[] { String.valueOf(phoneNum) }, null);
		if (cursor != null) {
			// 只取第一条匹配记录
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Phone.DISPLAY_NAME);
				name = cursor.getString(nameFieldColumnIndex);
			}
			cursor.close();
		}

		return name;
	}
	
	/**
	 * 同步获取对方voip
	 * 
	 * @param userId
	 */
	private void syncGetVoipInfo(String userId) {
		// The fetched account is applied when a getVoipInfoEvent reaches onEventMainThread; an
		// IllegalArgumentException is only logged.
		try {
			Log4j.debug("~~~~~CallOutActivity syncGetVoipInfo userId="+userId);
			ContactorManager.getInstance().GetVoipInfo(
					getApplicationContext(),
					userId,
					ContactorManager.getInstance().getRequestCode(),false);
		} catch (IllegalArgumentException e) {
			Log4j.debug(e.getMessage());
		}
	}
	
	public void onEventMainThread(IMAPPEvents.getVoipInfoEvent event) {
		// Only a success status applies the account, and other statuses are ignored. A null event
		// closes the screen. inituserinfo closes it too if the fetched account is empty.
		if(event!=null){
			int status = event.getStatus();
			if(status == IMAPPEvents.getVoipInfoEvent.STATUS_SUCCESS){
				RonLianInfo data = event.getItem();
				mVoipAccount = data.getCOuterUserVopId();
				Log4j.debug("~~~~~CallOutActivity syncGetVoipInfo mVoipAccount="+mVoipAccount);
				inituserinfo();
			}
		}else{
			finish();
		}
		
	}
	
	public void inituserinfo(){
		// In "voip_talk" mode an empty account closes the screen. Otherwise the name shown is
		// displayName, or else the user name from the jid.
		if (mType.equals("voip_talk")) {
			if(TextUtils.isEmpty(mVoipAccount)) {
				finish();
				return;
			}
			
			if(!TextUtils.isEmpty(displayName)) {
				userNameView.setText(displayName);
			} else if(!TextUtils.isEmpty(userJid)) {
				userNameView.setText(SEIMSdkHelper.getUserNameByJid(userJid));
			}
		}
		// Same order as the non-"voip_talk" branch of initialize: dial, then load the peer's info.
		initCall();
		loadUserInfoByuserid();
	}
}
