/*
 * Runs the screen for an outgoing one-to-one video call, built on the shared audio/video call base
 * activity. onCreate binds the views, then reads the peer's jid and display name from the
 * launching Intent. The VoIP account comes either from the in-memory contact cache or from an
 * asynchronous lookup answered in onEventMainThread, and both paths meet in initEcVoipSetManager,
 * which calls initCall. initCall either registers with the SDK first, resuming in
 * onRegisterCallback, or places the call directly. SDK call-state callbacks then move the layout
 * between waiting, connected and finished, while isConnect, stop and the camera indices are shared
 * by click handlers, callbacks and the chronometer tick listener.
 */
package com.solveren.weilian.plugins.im.ui.activity.ccp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CCP.phone.CameraInfo;
import com.synelix.sdk.ECDevice;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.ECVoipSetManager;
import com.synelix.sdk.Rotate;
import com.synelix.sdk.VoipCall;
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
import com.solveren.weilian.demo.control.RemarkManager;
import com.solveren.weilian.plugins.im.IMApplication;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;
import com.solveren.weilian.plugins.im.models.event.IMAPPEvents;
import com.solveren.weilian.plugins.im.widgets.CircularImage;

import java.util.HashMap;

/**
 * 视频通话
 * 类名称：CCPVideoActivity
 * 类描述：视频主界面
 */
public class CCPVideoActivity extends CCPAudioVideoCallActivity implements View.OnClickListener {

    public static final String TAG = CCPVideoActivity.class.getSimpleName();
    private Chronometer mChronometer;
    private TextView mVideoTopTips;
    private ImageButton mVideoCancle;
    private SurfaceView mVideoView;
    /**
     * Camera descriptors from the SDK set manager; stays null when the manager is unavailable, in
     * which case numberOfCameras stays 0.
     */
    private CameraInfo[] cameraInfos;
    /**
     * Camera count used as the modulus for round-robin switching; a value of 0 or 1 makes the
     * switch button show a dialog instead of switching.
     */
    private int numberOfCameras;
    /**
     * Preview container visible while waiting; initResVideoSuccess hides it and removes its
     * children once the call is answered.
     */
    private RelativeLayout preLocalvideoView;
    /**
     * 当前的联系人信息
     */
    private ContactorVO cvo;
    /**
     * 对方用户显示名称
     */
    private String displayName;
    /**
     * Camera switch control; it is made visible only after connection and only when more than one
     * camera exists.
     */
    private View mCameraSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_view_ccp_call_interface_layout);
        // Translucent status is turned on here only when isApplyKitKatTranslucency returns false.
        if (!isApplyKitKatTranslucency()) {
            setTranslucentStatus(true);
        }
        // 设置呼叫类型为视频
        mCallType = CallType.VIDEO;
        // Views must be bound before initialize, because initialize can reach initEcVoipSetManager
        // and initCall, which write userNameView and pass mVideoView to the SDK.
        initResourceRefs();
        initialize();
    }

    @Override
    protected boolean isApplyColorPrimary() {
        return false;
    }

    private void initCall() {
        // When systemCallState equals 2 no call is placed; onSystemCallStateChanged reacts to the
        // same value by closing the screen.
        if (systemCallState == 2) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        // Without an initialized SDK the call is deferred: registerCCP starts registration, and
        // onRegisterCallback calls initCall again once the reason is WHAT_ON_CONNECT.
        boolean isInitialized = ECDevice.isInitialized();
        if (!isInitialized) {
            registerCCP();
        } else {
            // Audio focus is requested before makeCall so the call's audio starts with focus
            // already held.
            requestAudioFocus();
            mCurrentCallId = ECDevice.getECVoipCallManager().makeCall(
                    CallType.VIDEO, mVoipAccount);
            // An empty call id means makeCall did not start a call; the screen closes without
            // saving a tip message.
            if (TextUtils.isEmpty(mCurrentCallId)) {
                Toast.makeText(this, R.string.no_support_voip, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The remote surface is attached only after a call id exists, and
                // DisplayLocalSurfaceView then sets up the local preview.
                ECDevice.getECVoipSetManager().setVideoView(mVideoView, null);
                DisplayLocalSurfaceView();
            }
        }

    }

    @Override
    protected void onSystemCallStateChanged(final int systemCallState) {
        // Before a call exists the screen just closes; once a call id exists the same state goes
        // through doHandUpReleaseCall so the SDK call is released too.
        if (TextUtils.isEmpty(mCurrentCallId)) {
            if (systemCallState == 2) {
                Toast.makeText(this, R.string.on_system_calling, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        } else {
            if (systemCallState == 2) {
                Toast.makeText(this, R.string.voip_calling_finish, Toast.LENGTH_SHORT)
                        .show();
                doHandUpReleaseCall();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initResourceRefs() {
        mVideoTopTips = (TextView) findViewById(R.id.layout_callin_duration);
        mVideoCancle = (ImageButton) findViewById(R.id.call_reject_btn);
        mVideoCancle.setOnClickListener(this);
        avatarView = (CircularImage) findViewById(R.id.layout_callin_photo);
        userNameView = (TextView) findViewById(R.id.layout_callin_number);
        extraCommonFunctionsLayout = (LinearLayout) findViewById(R.id.extra_common_functions_layout);
        addNewMemberBtn = (TextView) findViewById(R.id.add_new_member_btn);
        addNewMemberBtn.setEnabled(false);
        cameraToggleBtn = (TextView) findViewById(R.id.camera_toggle_btn);
        cameraToggleBtn.setOnClickListener(this);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        videoSurfaceviewLayout = (LinearLayout) findViewById(R.id.video_surfaceview_layout);
        mVideoView = (SurfaceView) findViewById(R.id.video_view);
        mVideoView.setOnClickListener(this);
        preLocalvideoView = (RelativeLayout) findViewById(R.id.pre_localvideo_view);
        mLoaclVideoView = (RelativeLayout) findViewById(R.id.localvideo_view);
        mCameraSwitch = findViewById(R.id.camera_switch);
        mCameraSwitch.setOnClickListener(this);
        mCallMute = (TextView) findViewById(R.id.layout_callin_mute);
        mCallHandFree = (TextView) findViewById(R.id.layout_callin_handfree);
        layoutChromometer = (LinearLayout) findViewById(R.id.layout_chromometer);
        chronometerDetail = (TextView) findViewById(R.id.chronometer_detail);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        functionBottomLayout = (LinearLayout) findViewById(R.id.function_bottom_layout);
        mCallMute.setOnClickListener(this);
        mCallHandFree.setOnClickListener(this);
        tipsTv = (TextView) findViewById(R.id.tips);
        // Network state 1 selects the Wi-Fi tip text and 2 the mobile tip text; any other value
        // leaves tipsTv as the layout defines it.
        int state = SEIMSdkHelper.getNetworkState(this);
        if (state == 1) {
            tipsTv.setText(R.string.audio_tips_network_wifi);
            tipsTv.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            tipsTv.setText(R.string.audio_tips_network_mobile);
            tipsTv.setVisibility(View.VISIBLE);
        }
        // The remote SurfaceView buffer is fixed at 240x320 pixels regardless of the view's
        // on-screen size.
        mVideoView.getHolder().setFixedSize(240, 320);
    }

    /**
     * 初始化数据
     */
    private void initialize() {
        Intent intent = getIntent();
        // A null Intent returns without finishing, while an Intent without extras closes the
        // screen.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // The peer is identified by the "userjid" extra; "account" supplies only the name shown on
        // screen.
        userJid = bundle.getString("userjid");
        displayName = bundle.getString("account");

        // The account is resolved only when the cache map is non-null and contains userJid;
        // otherwise neither branch runs and no call is started from here.
        HashMap<String, ContactorVO> map = IMApplication.contactorsDetailCacheMap;
        if (map != null) {
            if (map.containsKey(userJid)) {
                cvo = map.get(userJid);
                // A cached voipAccount starts the call at once; an empty one triggers the
                // asynchronous lookup by user name, which continues in onEventMainThread.
                if (StringUtils.notEmpty(cvo.voipAccount)) {
                    mVoipAccount = cvo.voipAccount;
                    initEcVoipSetManager();
                } else {
                    syncGetVoipInfo(SEIMSdkHelper.getUserNameByJid(userJid));
                }
            }
        }
        // The camera list is read whether or not the account was resolved above.
        ECVoipSetManager ecVoipSetManager = ECDevice.getECVoipSetManager();
        if (ecVoipSetManager != null) {
            cameraInfos = ecVoipSetManager.getCameraInfos();
        }
        if (cameraInfos != null)
            numberOfCameras = cameraInfos.length;
        Log4j.debug("~~~~CCPVideo numberOfCameras=" + numberOfCameras);
        // Picks the camera whose index field equals 1 as defaultCameraId and loads its capability
        // index; for descriptors with index 0 and 1 the result is defaultCameraId 1, and if none
        // matches the field keeps its prior value.
        for (int i = 0; i < numberOfCameras; i++) {
            if (cameraInfos[i].index == 1) {
                defaultCameraId = i;
                comportCapbilityIndex(cameraInfos[i].caps);
            }
        }
        Log4j.debug("~~~~CCPVideo defaultCameraId=" + defaultCameraId);
    }


    @Override
    protected void doHandUpReleaseCall() {
        // The base teardown runs first; the SDK release follows only when a call id exists.
        super.doHandUpReleaseCall();
        try {
            // After releaseCall the screen waits 1 second and closes only if the call never
            // connected; a connected call is closed by the ECallReleased path through
            // finishCalling.
            if (mCurrentCallId != null) {
                ECDevice.getECVoipCallManager().releaseCall(mCurrentCallId);
                getBaseHandle().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isConnect) {
                            finish();
                        }
                    }
                }, 1000);
            } else {
                // 提示用户点击重拨
                saveTipsMessage("已取消，点击重拨");
                finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
            saveTipsMessage("已取消，点击重拨");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed so the call cannot be left by the back key; repeated
        // key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 拦截返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Any tap other than on the video surface restarts the auto-hide counter used by the
        // chronometer tick listener.
        if (v.getId() != R.id.video_view) {
            resetToggleTime();
        }
        switch (v.getId()) {
            case R.id.video_view: {
                toggleFunctionViewVisiable();
                break;
            }
            case R.id.layout_callin_mute: {
                setMuteUI();
                break;
            }
            case R.id.layout_callin_handfree: {
                sethandfreeUI();
                break;
            }
            case R.id.call_reject_btn: {
                doHandUpReleaseCall();
                break;
            }
            case R.id.camera_switch: {
                // With zero or one camera the dialog is shown and the method returns before the
                // switch button is disabled.
                if (numberOfCameras <= 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.camera_alert))
                            .setNeutralButton(R.string.dialog_alert_close,
                                    null);

                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                // The button stays disabled for the whole switch and is re-enabled at the end of
                // this branch.
                mCameraSwitch.setEnabled(false);
                // Cycles through the cameras: with 2 cameras the index goes 0 to 1 to 0, and with
                // 3 it goes 0, 1, 2, 0.
                cameraCurrentlyLocked = (cameraCurrentlyLocked + 1)
                        % numberOfCameras;
                // The capability index must be refreshed for the new camera before selectCamera
                // reads mCameraCapbilityIndex.
                comportCapbilityIndex(cameraInfos[cameraCurrentlyLocked].caps);
                ECDevice.getECVoipSetManager().selectCamera(
                        cameraCurrentlyLocked, mCameraCapbilityIndex, 15,
                        Rotate.Rotate_Auto, false);
                // Only index 1 is reported as front; every other index, including 2 on a
                // three-camera device, sets defaultCameraId to 0 and shows the back-camera toast.
                if (cameraCurrentlyLocked == 1) {
                    defaultCameraId = 1;
                    Toast.makeText(this, R.string.camera_switch_front, Toast.LENGTH_SHORT).show();
                } else {
                    defaultCameraId = 0;
                    Toast.makeText(this, R.string.camera_switch_back, Toast.LENGTH_SHORT).show();
                }
                mCameraSwitch.setEnabled(true);
                break;
            }
            case R.id.camera_toggle_btn: {
                // Reads the current media type, requests the opposite, then reads it again; the
                // button and views change here only if the re-read already shows the new type,
                // otherwise they wait for onAVChanged.
                CallType callType = ECDevice.getECVoipSetManager().getCallType(
                        mCurrentCallId);
                if (callType == CallType.VOICE) {
                    ECDevice.getECVoipCallManager().requestSwitchCallMediaType(
                            mCurrentCallId, CallType.VIDEO);
                    callType = ECDevice.getECVoipSetManager().getCallType(
                            mCurrentCallId);
                    if (callType == CallType.VIDEO) {
                        // stop false lets the chronometer tick listener resume auto-hiding the
                        // controls; stop true in the voice branch pauses it.
                        stop = false;
                        cameraToggleBtn
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.im_selector_btn_video_on),
                                        null, null);
                        toggleAVView(callType);
                    }
                } else {
                    ECDevice.getECVoipCallManager().requestSwitchCallMediaType(
                            mCurrentCallId, CallType.VOICE);
                    callType = ECDevice.getECVoipSetManager().getCallType(
                            mCurrentCallId);
                    if (callType == CallType.VOICE) {
                        stop = true;
                        cameraToggleBtn
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.im_selector_btn_video),
                                        null, null);

                        toggleAVView(callType);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // 通话状态回调
    @Override
    protected void onCallEvents(final VoipCall call) {
        // The base handling runs first for every event; this override then updates this screen's
        // views.
        super.onCallEvents(call);
        if (call != null) {
            final String callid = call.getCallId();
            switch (call.getEcCallState()) {
                case ECallAlerting: {
                    // Events for any call id other than mCurrentCallId leave the tip text
                    // unchanged.
                    if (callid != null && callid.equals(mCurrentCallId)) {
                        mVideoTopTips
                                .setText(getString(R.string.str_tips_wait_invited));
                    }
                    break;
                }
                case ECallProceeding: {
                    if (callid != null && callid.equals(mCurrentCallId)) {
                        mVideoTopTips
                                .setText(getString(R.string.voip_call_connect));

                    }
                    break;
                }
                case ECallAnswered: {

                    // 更新呼叫状态为连接
                    if (callid != null && callid.equals(mCurrentCallId)
                            && !isConnect) {
                        WeiLian.setProperty("false", "true");
                        initResVideoSuccess();
                    }

                    // The status message is sent on every answered event, even one whose call id
                    // does not match.
                    if (getCallHandler() != null)
                        getCallHandler().sendMessage(getCallHandler().obtainMessage(WHAT_ON_CODE_CALL_STATUS));

                    // isHandsfree is set to true right before sethandfreeUI on every answered
                    // event.
                    isHandsfree = true;
                    sethandfreeUI();
                    break;
                }
                case ECallFailed: {
                    Log.i(TAG, "~~~~~ ec call failed");
                    if (callid != null) {
                        if (callid.equals(mCurrentCallId)) {
                            // The failure reason is passed on so finishCalling(int) can pick the
                            // tip text and the close timing.
                            finishCalling(call.getReason());
                        }
                    }
                    break;
                }
                case ECallPaused: {
                    Log.i(TAG, "~~~~~ ec call paused");
                    break;
                }
                case ECallPausedByRemote: {
                    Log.i(TAG, "~~~~~ ec call pause by remote");
                    break;
                }
                case ECallReleased: {
                    Log.i(TAG, "~~~~~ ec call released");
                    if (callid != null) {
                        if (callid.equals(mCurrentCallId)) {
                            finishCalling();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onConnected() {
        // Clears the no-network tip that onDisconnect shows.
        tipsTv.setText("");
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    protected void onDisconnect(Bundle b) {
        tipsTv.setText(R.string.audio_tips_nonetwork);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAVChanged() {
        // Called after a media-type switch; only the video branch resets stop, and the voice
        // branch additionally calls audioModeViewVisible.
        CallType callType = ECDevice.getECVoipSetManager().getCallType(
                mCurrentCallId);
        if (callType == CallType.VIDEO) {
            stop = false;
            cameraToggleBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.im_selector_btn_video_on), null,
                    null);
        } else {
            cameraToggleBtn.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            R.drawable.im_selector_btn_video), null, null);
            audioModeViewVisible();
        }
        toggleAVView(callType);
    }

    /**
     * 显示连接成功界面
     */
    private void initResVideoSuccess() {
        // Swaps the waiting layout for the connected one: the preview and caller info are hidden
        // and the remote and local video areas shown.
        tipsTv.setVisibility(View.GONE);
        preLocalvideoView.setVisibility(View.GONE);
        preLocalvideoView.removeAllViews();
        userInfoLayout.setVisibility(View.INVISIBLE);
        videoSurfaceviewLayout.setVisibility(View.VISIBLE);
        mLoaclVideoView.setVisibility(View.VISIBLE);
        // isConnect set here decides how doHandUpReleaseCall and both finishCalling variants tear
        // down.
        isConnect = true;
        mVideoTopTips.setVisibility(View.GONE);
        if (numberOfCameras > 1) {
            mCameraSwitch.setVisibility(View.VISIBLE);
        }
        mVideoCancle.setVisibility(View.VISIBLE);
        mVideoTopTips.setText("");
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        // Setting the base to the current elapsed time makes the displayed duration start from
        // zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Ticks are counted only while controls are visible, not animating and not in
                // voice mode; after 6 counted ticks the counter resets and the controls toggle
                // away.
                if (animation || !visiable || stop) {
                    return;
                }
                toggleInitTimes++;
                if (toggleInitTimes == 6) {
                    resetToggleTime();
                    toggleFunctionViewVisiable();
                }
            }
        });
        mChronometer.start();
    }

    /**
     * 结束呼叫
     */
    private void finishCalling() {
        try {
            // The duration text shown by the chronometer is stored as the tip message.
            saveTipsMessage("通话时长 " + mChronometer.getText().toString());
            if (mChronometer != null) {
                mChronometer.setVisibility(View.GONE);
            }
            layoutChromometer.setVisibility(View.GONE);
            this.setHeaderBottomViewVisiable(true);
            mVideoTopTips.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.INVISIBLE);
            mVideoTopTips.setText(R.string.voip_calling_finish);
            // A connected call stops the chronometer and tears down the local video; an
            // unconnected one only disables the hang-up button.
            if (isConnect) {
                mChronometer.stop();
                mLoaclVideoView.removeAllViews();
                mLoaclVideoView.setVisibility(View.GONE);
            } else {
                mVideoCancle.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if a view update above throws, so the screen still closes 2 seconds later.
            isConnect = false;
            getCallHandler().postDelayed(finish, 2000);
        }
    }

    /**
     * Kept as one shared instance so finishCalling(int) can cancel the pending close with
     * removeCallbacks.
     */
    final Runnable finish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * 占屏比变化回调
     */
    @Override
    protected void onCallVideoRatioChanged(String callId, int width, int height) {
        // Only delegates to the base handling.
        super.onCallVideoRatioChanged(callId, width, height);
    }

    /**
     * 结束呼叫
     *
     * @param reason 呼叫失败原因
     */
    private void finishCalling(int reason) {
        try {
            layoutChromometer.setVisibility(View.GONE);
            mVideoTopTips.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.INVISIBLE);
            mLoaclVideoView.removeAllViews();
            mLoaclVideoView.setVisibility(View.GONE);
            mVideoCancle.setEnabled(false);
            if (isConnect) {
                mChronometer.stop();
            }
            isConnect = false;
            // The 3-second close is posted before the reason is checked; DECLINED and BUSY cancel
            // it and re-enable hang-up, so those screens stay open until the user acts.
            getCallHandler().postDelayed(finish, 3000);
            // Reasons are compared in order, and only the first match is used. MAINACCOUNTPAYMENT
            // is matched here, so the matching branch in showOtherFailureReason is never reached from
            // this method.
            if (reason == ECDevice.Reason.DECLINED.getStatus()) {
                mVideoTopTips
                        .setText(getString(R.string.voip_calling_refuse));
                saveTipsMessage("对方已拒绝");
                getCallHandler().removeCallbacks(finish);
                mVideoCancle.setEnabled(true);
            } else if (reason == ECDevice.Reason.BUSY.getStatus()) {
                saveTipsMessage("对方忙");
                mVideoTopTips.setText(getString(R.string.voip_calling_busy));
                getCallHandler().removeCallbacks(finish);
                mVideoCancle.setEnabled(true);
            } else if (reason == ECDevice.Reason.TIME_OUT.getStatus()) {
                mVideoTopTips.setText(getString(R.string.voip_calling_network_instability));
                saveTipsMessage("对方不在线");
            } else if (reason == ECDevice.Reason.CALLMISSED.getStatus()) {
                mVideoTopTips.setText(getString(R.string.voip_calling_timeout));
                saveTipsMessage("呼叫超时");
            } else if (reason == ECDevice.Reason.MAINACCOUNTPAYMENT.getStatus()) {
                mVideoTopTips.setText(getString(R.string.voip_call_fail_no_cash));
                saveTipsMessage("余额不足, 呼叫失败");
            } else if (reason == ECDevice.Reason.UNKNOWN.getStatus()) {
                mVideoTopTips.setText(getString(R.string.voip_calling_finish));
                saveTipsMessage("已经取消，点击重拨");
            } else if (reason == ECDevice.Reason.NOTRESPONSE.getStatus()) {
                mVideoTopTips.setText(getString(R.string.voip_call_fail));
                saveTipsMessage("服务器无响应,呼叫失败");
            } else if (reason == ECDevice.Reason.VERSIONNOTSUPPORT.getStatus()) {
                // The two version reasons set the text but save no tip message.
                mVideoTopTips.setText(getString(R.string.str_video_not_support));
            } else if (reason == ECDevice.Reason.OTHERVERSIONNOTSUPPORT.getStatus()) {
                mVideoTopTips.setText(getString(R.string.str_other_voip_not_support));
            } else {
                // Reasons not matched above are mapped to text without saving a tip, and the
                // screen still closes after 3 seconds.
                showOtherFailureReason(reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOtherFailureReason(int reason) {
        // Any reason not listed here shows the network instability text.
        if (reason == ECDevice.Reason.AUTHADDRESSFAILED.getStatus()) {
            mVideoTopTips
                    .setText(getString(R.string.voip_call_fail_connection_failed_auth));
        } else if (reason == ECDevice.Reason.MAINACCOUNTPAYMENT.getStatus()) {
            mVideoTopTips
                    .setText(getString(R.string.voip_call_fail_no_pay_account));
        } else if (reason == ECDevice.Reason.MAINACCOUNTINVALID.getStatus()) {
            mVideoTopTips
                    .setText(getString(R.string.voip_call_fail_not_find_appid));
        } else if (reason == ECDevice.Reason.CALLERSAMECALLED.getStatus()) {
            mVideoTopTips
                    .setText(getString(R.string.voip_call_fail_not_online_only_call));
        } else if (reason == ECDevice.Reason.SUBACCOUNTPAYMENT.getStatus()) {
            mVideoTopTips.setText(getString(R.string.voip_call_auth_failed));
        } else {
            mVideoTopTips
                    .setText(getString(R.string.voip_calling_network_instability));
        }
    }

    public void saveTipsMessage(String tips) {
        // Nothing is stored when userJid is empty; otherwise the peer's full jid fills both jid
        // fields and the body gets a fixed prefix before the tip.
        if (!TextUtils.isEmpty(userJid)) {
            SEIMMessage message = new SEIMMessage();
            message.cmDirection = 1;
            message.cmCategory = 8;
            message.cmType = 4;
            message.cmStatus = 0;
            message.cmJid = SEIMSdkHelper.getFullJid(userJid);
            message.cmUserJid = SEIMSdkHelper.getFullJid(userJid);
            message.friendNickName = userNickname;
            message.cmBody = "[视频通话]" + tips;
            // The message is persisted through the SDK singleton using the field values set above.
            SEIMSdk.getInstance().saveMessageToDB(message);
        }
    }

    @Override
    protected void onRegisterCallback(final int reason, final String msg) {
        // The callback may arrive on a non-UI thread, so the handling is moved onto the UI thread
        // before touching views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // WHAT_ON_CONNECT is the only reason treated as successful registration. Any other reason
                    // records a cancel tip and closes the screen after 1 second.
                    if (reason != SDKCoreHelper.WHAT_ON_CONNECT) {
                        saveTipsMessage("已取消，点击重拨");
                        getBaseHandle().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    } else {
                        initCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The registration callback is cleared after success, failure or exception, so
                // later registration results no longer reach this activity.
                SDKCoreHelper.getInstance().setRegistCallback(null);
            }
        });

    }

    @Override
    protected void onKickedOff() {
        // Being kicked off ends the call through the normal hang-up path.
        doHandUpReleaseCall();
    }

    private void syncGetVoipInfo(String userid) {
        try {
            // Each lookup gets a fresh request code; an IllegalArgumentException is only logged,
            // leaving the screen waiting with no call placed.
            int taskCode = ContactorManager.getInstance().getRequestCode();
            ContactorManager.getInstance().GetVoipInfo(getApplicationContext(),
                    userid, taskCode, false);
        } catch (IllegalArgumentException e) {
            Log4j.debug(e.getMessage());
        }
    }

    public void onEventMainThread(IMAPPEvents.getVoipInfoEvent event) {
        // A null event closes the screen, while a non-success status is ignored and leaves it
        // waiting.
        if (event != null) {
            int status = event.getStatus();
            if (status == IMAPPEvents.getVoipInfoEvent.STATUS_SUCCESS) {
                RonLianInfo data = event.getItem();
                // The account from the lookup replaces mVoipAccount before the shared setup runs.
                mVoipAccount = data.getCOuterUserVopId();
                initEcVoipSetManager();
            }
        } else {
            finish();
        }
    }

    public void initEcVoipSetManager() {
        // Only a null account closes the screen; an empty string passes through to initCall.
        if (mVoipAccount == null) {
            finish();
        } else {
            // The shown name is displayName, else the user part of userJid; remarkLoad may then
            // replace it with a stored remark.
            if (!TextUtils.isEmpty(displayName)) {
                userNameView.setText(displayName);
            } else if (!TextUtils.isEmpty(userJid)) {
                userNameView.setText(SEIMSdkHelper.getUserNameByJid(userJid));
            }
            // 设置备注名称
            RemarkManager.getInstance()
                    .remarkLoad(SEIMSdkHelper.getUserNameByJid(userJid), userNameView);
            // initCall starts or defers the call before loadUserInfoByuserid loads the peer's
            // details.
            initCall();
            loadUserInfoByuserid();
        }

    }
}
