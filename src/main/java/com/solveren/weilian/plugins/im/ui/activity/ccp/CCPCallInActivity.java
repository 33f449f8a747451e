/*
 * Runs the receiving side of an incoming VoIP voice or video call. onCreate, and onNewIntent while
 * no call is connected, read the caller account, call id and call type from the intent extras,
 * then inflate the ringing layout; for video calls they also pick a default camera and attach the
 * video surface. Taps in onClick accept, reject or hang up through the ECDevice call manager,
 * switch camera or media type, or open a quick-reply sheet. SDK events in onCallEvents then move
 * the screen to its connected state on answer and to its finished state on release. The shared
 * isConnect flag decides whether hang-up releases or rejects the call, and whether the saved
 * record carries a duration or marks a missed call.
 */
package com.solveren.weilian.plugins.im.ui.activity.ccp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.solveren.common.widgets.ActionSheet;
import com.solveren.common.widgets.ActionSheet.MenuItemClickListener;
import com.solveren.huanjing.R;
import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.im.utils.SEIMSdkHelper;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.ui.activity.IMChatActivity;
import com.solveren.weilian.plugins.im.widgets.CircularImage;

public class CCPCallInActivity extends CCPAudioVideoCallActivity implements
        View.OnClickListener {

    private TextView mCallStateTips;
    private ImageView mVHangUp, callReceiveBtn;
    private Chronometer mChronometer;
    private TextView mVtalkName, callTypeTv;
    private LinearLayout callReceiveLayout;
    private RelativeLayout callTypeLayout;
    private TextView extraVideoMessageBtn, extraVideoAudioBtn;

    private SurfaceView mVideoView;

    /**
     * Kept so the answered voice path in onCallEvents can run initialize again with the same
     * extras; releaseCurrCall sets it to null.
     */
    private Intent currIntent;

    /**
     * Filled only for video calls in initResourceRefs; if the SDK returns no camera info,
     * numberOfCameras keeps its earlier value (0 on first inflation), so the default-camera loop
     * does nothing and the switch button stays hidden.
     */
    private CameraInfo[] cameraInfos;
    private int numberOfCameras;
    private ActionSheet mMenuView;
    /**
     * Assigned only when the call type is VIDEO, which is why finishCalling touches it only in its
     * VIDEO branch.
     */
    private ImageButton mCameraSwitch;

    /**
     * Posted to the call handler with a 3000 ms delay once a connected call ends, so the finished
     * state stays on screen for three seconds; onNewIntent removes it so that a pending close
     * cannot end a newly delivered call.
     */
    final Runnable finish = new Runnable() {
        @Override
        public void run() {
            CCPCallInActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isApplyKitKatTranslucency()) {
            setTranslucentStatus(true);
        }
        currIntent = getIntent();
        initialize(currIntent);
        initResourceRefs();
        loadUserInfoByvoip();
    }

    @Override
    protected boolean isApplyColorPrimary() {
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isConnect) {
            if (getCallHandler() != null) {
                getCallHandler().removeCallbacks(finish);
            }
            releaseCurrCall(false);
            currIntent = intent;
            initialize(currIntent);
            initResourceRefs();
        }
    }

    @Override
    protected void onSystemCallStateChanged(int state) {
        if (TextUtils.isEmpty(mCurrentCallId)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mCurrentCallId = extras.getString("com.ccp.phone.callid");
                if (state == 2) {
                    ECDevice.getECVoipCallManager()
                            .rejectCall(mCurrentCallId, 6);
                    finish();
                }
            }
        } else {
            if (state == 2) {
                Toast.makeText(this, R.string.voip_calling_finish, Toast.LENGTH_SHORT).show();
                ECDevice.getECVoipCallManager().rejectCall(mCurrentCallId, 6);
                finish();
            }
        }
    }

    private void initialize(Intent intent) {
        // Closes the screen when there are no extras or when the caller account or call id is
        // missing; the call type is cast from the extras without a null check. Audio focus is
        // requested only when both values are present, and onDestroy gives it back through
        // abandonAudioFocus.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
        } else {
            mVoipAccount = extras.getString("com.ccp.phone.caller");
            mCurrentCallId = extras
                    .getString("com.ccp.phone.callid");
            mCallType = (CallType) extras
                    .get("com.ccp.phone.calltype");
            Log4j.debug("voice call in mVoipAccount=" + mVoipAccount);
            if (mVoipAccount == null || mCurrentCallId == null) {
                finish();
            } else {
                requestAudioFocus();
            }
        }
    }

    private void initResourceRefs() {
        // Resets isConnect and inflates the layout again, so every call to this method finds all
        // view references from scratch; releaseCurrCall relies on this after it nulls several of
        // them.
        isConnect = false;
        setContentView(R.layout.im_view_ccp_call_interface_layout);

        avatarView = (CircularImage) findViewById(R.id.layout_callin_photo);
        userNameView = (TextView) findViewById(R.id.layout_callin_number);
        callTypeTv = (TextView) findViewById(R.id.call_type_tv);
        mVtalkName = (TextView) findViewById(R.id.layout_callin_name);

        mVtalkName.setVisibility(View.GONE);
        tipsTv = (TextView) findViewById(R.id.tips);
        // A network state of 1 shows the wifi tip and 2 shows the mobile tip; any other value
        // leaves the tip view as the layout defines it.
        int state = SEIMSdkHelper.getNetworkState(CCPCallInActivity.this);
        if (state == 1) {
            tipsTv.setText(R.string.audio_tips_network_wifi);
            tipsTv.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            tipsTv.setText(R.string.audio_tips_network_mobile);
            tipsTv.setVisibility(View.VISIBLE);
        }

        extraCommonFunctionsLayout = (LinearLayout) findViewById(R.id.extra_common_functions_layout);
        extraTipsLayout = (LinearLayout) findViewById(R.id.extra_tips_layout);

        extraTipsBtn = (LinearLayout) findViewById(R.id.extra_tips_btn);
        extraTipsBtn.setOnClickListener(this);

        addNewMemberBtn = (TextView) findViewById(R.id.add_new_member_btn);
        // Adding a member is disabled on the incoming-call screen.
        addNewMemberBtn.setEnabled(false);
        cameraToggleBtn = (TextView) findViewById(R.id.camera_toggle_btn);
        cameraToggleBtn.setOnClickListener(this);

        functionBottomLayout = (LinearLayout) findViewById(R.id.function_bottom_layout);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        callTypeLayout = (RelativeLayout) findViewById(R.id.call_type_layout);
        // 未接听
        headerLayout.setVisibility(View.GONE);
        callTypeLayout.setVisibility(View.VISIBLE);

        mCallStateTips = (TextView) findViewById(R.id.layout_callin_duration);
        mCallMute = (TextView) findViewById(R.id.layout_callin_mute);
        // Mute and hands-free stay hidden while ringing; initCallHold for voice or
        // initResVideoSuccess for video shows them once answered.
        mCallMute.setVisibility(View.GONE);
        mCallHandFree = (TextView) findViewById(R.id.layout_callin_handfree);
        mCallHandFree.setVisibility(View.GONE);
        callReceiveLayout = (LinearLayout) findViewById(R.id.call_receive_layout);
        callReceiveLayout.setVisibility(View.VISIBLE);
        mVHangUp = (ImageView) findViewById(R.id.call_reject_btn);
        callReceiveBtn = (ImageView) findViewById(R.id.call_receive_btn);
        layoutChromometer = (LinearLayout) findViewById(R.id.layout_chromometer);
        chronometerDetail = (TextView) findViewById(R.id.chronometer_detail);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);

        mVHangUp.setOnClickListener(this);
        callReceiveBtn.setOnClickListener(this);
        mCallMute.setOnClickListener(this);
        mCallHandFree.setOnClickListener(this);

        // Video-only setup. For voice calls the video views, extra video buttons and mCameraSwitch
        // stay unassigned, so later code uses them only after a VIDEO check.
        if (mCallType == CallType.VIDEO) {
            videoSurfaceviewLayout = (LinearLayout) findViewById(R.id.video_surfaceview_layout);

            extraVideoFunctionsLayout = (LinearLayout) findViewById(R.id.extra_video_functions_layout);
            extraVideoFunctionsLayout.setVisibility(View.GONE);

            extraVideoMessageBtn = (TextView) findViewById(R.id.extra_video_message_btn);
            extraVideoAudioBtn = (TextView) findViewById(R.id.extra_video_audio_btn);
            extraVideoMessageBtn.setOnClickListener(this);
            extraVideoAudioBtn.setOnClickListener(this);

            callTypeTv.setText(R.string.call_type_video);
            callReceiveBtn.setBackgroundResource(R.drawable.im_selector_btn_receive_video);

            mVideoView = (SurfaceView) findViewById(R.id.video_view);
            mVideoView.setOnClickListener(this);
            // Fixes the surface buffer at 240 by 320 pixels, whatever the view's on-screen size.
            mVideoView.getHolder().setFixedSize(240, 320);
            mLoaclVideoView = (RelativeLayout) findViewById(R.id.localvideo_view);

            mCameraSwitch = (ImageButton) findViewById(R.id.camera_switch);
            mCameraSwitch.setOnClickListener(this);

            ECVoipSetManager setManager = ECDevice.getECVoipSetManager();

            if (setManager != null) {
                cameraInfos = setManager.getCameraInfos();
            }

            if (cameraInfos != null) {
                numberOfCameras = cameraInfos.length;
            }

            Log4j.debug("~~~~CCPCallIn numberOfCameras=" + numberOfCameras);

            // Picks the entry whose index field is 1 as the default and passes its caps to
            // comportCapbilityIndex. If several entries match, the last one wins; if none match,
            // defaultCameraId keeps its previous value.
            for (int i = 0; i < numberOfCameras; i++) {
                // 处理前置默认采集
                if (cameraInfos[i].index == 1) {
                    defaultCameraId = i;
                    comportCapbilityIndex(cameraInfos[i].caps);
                }
            }

            Log4j.debug("~~~~CCPCallIn defaultCameraId=" + defaultCameraId);

            // Hands mVideoView to the SDK with a null second argument; DisplayLocalSurfaceView
            // then handles the local view.
            ECDevice.getECVoipSetManager().setVideoView(mVideoView, null);
            DisplayLocalSurfaceView();
        }

    }

    /**
     * Marks the call connected and swaps the accept/reject row for the mute and hands-free
     * controls. onCallEvents calls it only for answered voice calls; answered video calls use
     * initResVideoSuccess instead.
     */
    public void initCallHold() {
        isConnect = true;
        callReceiveLayout.setVisibility(View.GONE);
        mCallMute.setVisibility(View.VISIBLE);
        mCallHandFree.setVisibility(View.VISIBLE);
        initCallTools();
    }

    @Override
    protected void onCallVideoRatioChanged(String callid, int width, int height) {
        super.onCallVideoRatioChanged(callid, width, height);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.video_view) {
            resetToggleTime();
        }
        switch (v.getId()) {
            case R.id.video_view:
                toggleFunctionViewVisiable();
                break;
            case R.id.camera_switch:
                // With one camera or none, an alert replaces the switch.
                if (cameraInfos.length <= 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.camera_alert))
                    .setNeutralButton(R.string.dialog_alert_close, null);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    mCameraSwitch.setEnabled(false);
                    // Cycles through the cameras: with 2 cameras and cameraCurrentlyLocked at 0,
                    // (0 + 1) % 2 = 1, and the next click gives (1 + 1) % 2 = 0. The button is
                    // disabled while selectCamera runs and enabled again afterwards.
                    cameraCurrentlyLocked = (cameraCurrentlyLocked + 1)
                            % numberOfCameras;
                    comportCapbilityIndex(cameraInfos[cameraCurrentlyLocked].caps);
                    ECDevice.getECVoipSetManager().selectCamera(
                            cameraCurrentlyLocked, mCameraCapbilityIndex, 15,
                            Rotate.Rotate_Auto, false);
                    // 1 is the front camera, 0 the back one
                    if (cameraCurrentlyLocked == 1) {
                        defaultCameraId = 1;
                        Toast.makeText(this, R.string.camera_switch_front, Toast.LENGTH_SHORT).show();
                    } else {
                        defaultCameraId = 0;
                        Toast.makeText(this, R.string.camera_switch_back, Toast.LENGTH_SHORT).show();
                    }
                    mCameraSwitch.setEnabled(true);
                }
                break;
            case R.id.extra_tips_btn:
                showActionSheet();
                break;
            // The message button and the tips button open the same quick-reply sheet.
            case R.id.extra_video_message_btn:
                showActionSheet();
                break;
            case R.id.camera_toggle_btn:
                // Asks the SDK to switch to the other media type, then reads the type again at
                // once. The icon, the stop flag and the views change here only if the switch has
                // already taken effect; otherwise onAVChanged makes the same updates when the
                // change is reported.
                CallType type = ECDevice.getECVoipSetManager().getCallType(
                        mCurrentCallId);
                if (type == CallType.VOICE) {
                    ECDevice.getECVoipCallManager().requestSwitchCallMediaType(
                            mCurrentCallId, CallType.VIDEO);
                    type = ECDevice.getECVoipSetManager().getCallType(
                            mCurrentCallId);
                    if (type == CallType.VIDEO) {
                        stop = false;
                        cameraToggleBtn
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        getResources()
                                                .getDrawable(
                                                        R.drawable.im_selector_btn_video_on),
                                        null, null);
                        toggleAVView(type);
                    }
                } else {
                    ECDevice.getECVoipCallManager().requestSwitchCallMediaType(
                            mCurrentCallId, CallType.VOICE);
                    type = ECDevice.getECVoipSetManager().getCallType(
                            mCurrentCallId);
                    if (type == CallType.VOICE) {
                        // Setting stop to true stops the video auto-hide count, which only
                        // advances while stop is false.
                        stop = true;
                        cameraToggleBtn
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.im_selector_btn_video),
                                        null, null);
                        toggleAVView(type);
                    }
                }
                break;
            case R.id.layout_callin_handfree:
                sethandfreeUI();
                break;
            case R.id.call_reject_btn:
                // The hang-up button is disabled first, so repeated taps cannot run
                // doHandUpReleaseCall twice.
                mVHangUp.setEnabled(false);
                doHandUpReleaseCall();
                break;
            case R.id.call_receive_btn:
                // Shows the header and hides the call-type panel and network tip before accepting.
                // The connected controls and the chronometer are only set up when ECallAnswered
                // arrives in onCallEvents. An exception from acceptCall is printed and swallowed,
                // which leaves the screen in this half-switched state.
                headerLayout.setVisibility(View.VISIBLE);
                callTypeLayout.setVisibility(View.GONE);
                tipsTv.setVisibility(View.GONE);
                try {
                    if (mCurrentCallId != null) {
                        ECDevice.getECVoipCallManager()
                                .acceptCall(mCurrentCallId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_callin_mute:
                setMuteUI();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a reply sheet from a string-array resource. Position 3 opens a chat with the caller
     * instead of sending anything; any other position sends that item's text to the caller's full
     * jid. In both cases the call is then hung up through doHandUpReleaseCall. The theme is set
     * before the sheet is created, so the sheet takes its style.
     */
    public void showActionSheet() {
        final String[] titles = getResources().getStringArray(R.array.call_message_response_array);
        setTheme(com.solveren.mis.R.style.actionsheet_ios7_style);
        mMenuView = new ActionSheet(this);
        mMenuView.setCancelButtonTitle("取消");
        mMenuView.addItems(titles);
        mMenuView.setItemClickListener(new MenuItemClickListener() {

            @Override
            public void onItemClick(int itemPosition) {
                // Disabled here as well, because selecting an item ends the call just like the
                // hang-up button.
                mVHangUp.setEnabled(false);
                if (itemPosition == 3) {
                    Intent chatIntent = new Intent(getApplicationContext(), IMChatActivity.class);
                    chatIntent.putExtra("userNamae", userNickname);
                    chatIntent.putExtra("userJid", SEIMSdkHelper.getFullJid(userJid));
                    startActivity(chatIntent);
                } else {
                    String mesg = titles[itemPosition];
                    SEIMMessage message = new SEIMMessage();
                    message.to = SEIMSdkHelper.getFullJid(userJid);
                    message.friendNickName = userNickname;
                    message.cmBody = mesg;
                    SEIMSdk.getInstance().sendMessage(message);
                }
                doHandUpReleaseCall();
            }
        });
        mMenuView.setCancelableOnTouchMenuOutside(true);
        mMenuView.showMenu();
    }

    @Override
    protected void doHandUpReleaseCall() {
        super.doHandUpReleaseCall();
        try {
            // A connected call is released. An unanswered call is rejected with reason code DECLINED
            // and the screen closes immediately. A released connected call closes later, through
            // finishCalling.
            if (isConnect) {
                if (mCurrentCallId != null) {
                    ECDevice.getECVoipCallManager()
                            .releaseCall(mCurrentCallId);
                }
            } else {
                if (mCurrentCallId != null) {
                    ECDevice.getECVoipCallManager()
                            .rejectCall(mCurrentCallId, ECDevice.Reason.DECLINED.getStatus());
                }
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCurrCall(true);
        abandonAudioFocus();
    }

    /**
     * Clears the saved intent and several view references, turns mute back off if it was on,
     * updates the loudspeaker if hands-free was on, and sets the audio mode to 0. The call handler
     * is set to null only when releaseAll is true.
     */
    private void releaseCurrCall(boolean releaseAll) {
        currIntent = null;
        if (getCallHandler() != null) {
            if (releaseAll) {
                setCallHandler(null);
            }
        }
        mCallMute = null;
        mCallHandFree = null;
        mVHangUp = null;
        mVtalkName = null;
        if (isMute) {
            // Because isMute is true here, !isMute passes false, so mute is switched off.
            ECDevice.getECVoipSetManager().setMute(!isMute);
        }

        if (isHandsfree) {
            ECDevice.getECVoipSetManager().enableLoudSpeaker(isMute ? false : true);
        }
        WeiLian.getInstance().setAudioMode(0);
    }

    /**
     * Runs on ECallReleased for the current call. A connected call saves a record with the
     * chronometer text, freezes the screen in a finished state, clears isConnect and closes after
     * 3000 ms through the finish runnable. An unanswered call saves a missed-call record and
     * closes at once. Exceptions are printed and swallowed.
     */
    private void finishCalling() {
        try {
            if (isConnect) {
                // mChronometer is assigned in the same ECallAnswered branch that sets isConnect,
                // so it is in place whenever this branch runs after an answer.
                saveTipsMessage("通话时长 " + mChronometer.getText().toString());
                mChronometer.stop();
                mCallStateTips.setVisibility(View.VISIBLE);
                mCallStateTips.setText(R.string.voip_calling_finish);
                layoutChromometer.setVisibility(View.GONE);
                mChronometer.setVisibility(View.GONE);
                setHeaderBottomViewVisiable(true);
                // From here on, a further hang-up takes the reject-and-close path, and onNewIntent
                // may replace the call.
                isConnect = false;
                if (mCallType == CallType.VIDEO) {
                    mCameraSwitch.setVisibility(View.INVISIBLE);
                    mLoaclVideoView.removeAllViews();
                    mLoaclVideoView.setVisibility(View.GONE);
                } else {
                    // Voice controls become inert with their off icons; for video, the local
                    // preview is removed and hidden instead.
                    mCallHandFree.setClickable(false);
                    mCallMute.setClickable(false);
                    mVHangUp.setEnabled(false);
                    mCallHandFree.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(
                                    R.drawable.im_selector_btn_volume_larger_off), null,
                            null);
                    mCallMute.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(
                                    R.drawable.im_selector_btn_mute_off),
                            null, null);
                }
                getCallHandler().postDelayed(finish, 3000);
            } else {
                saveTipsMessage("未接听，点击回拨");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCallEvents(VoipCall voipCall) {
        super.onCallEvents(voipCall);
        if(voipCall == null) {
            return;
        }
        String callid = voipCall.getCallId();

        switch (voipCall.getEcCallState()) {
            case ECallAnswered:

                if (callid != null && callid.equals(mCurrentCallId)) {

                    if (callid != null && callid.equals(mCurrentCallId)) {
                        if (mCallType == CallType.VIDEO) {
                            WeiLian.setProperty("false", "true");
                            initResVideoSuccess();
                            isHandsfree = true;
                            sethandfreeUI();
                        } else {
                            // Reads the extras from the saved intent again, which also requests
                            // audio focus again.
                            initialize(currIntent);
                            initCallHold();
                        }

                        extraTipsLayout.setVisibility(View.GONE);
                        mChronometer = (Chronometer) findViewById(R.id.chronometer);
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.setVisibility(View.VISIBLE);
                        if (mCallType == CallType.VIDEO) {
                            // Video only. Each chronometer tick counts up toggleInitTimes while no
                            // animation runs, visiable is set and stop is false. On the sixth
                            // counted tick, that is after about six idle seconds, the count is
                            // reset and the function views are toggled.
                            mChronometer.setOnChronometerTickListener(new OnChronometerTickListener() {

                                @Override
                                public void onChronometerTick(Chronometer chronometer) {
                                    if (!animation && visiable && !stop) {
                                        toggleInitTimes++;
                                        if (toggleInitTimes == 6) {
                                            resetToggleTime();
                                            toggleFunctionViewVisiable();
                                        }
                                    }
                                }
                            });
                        }
                        mChronometer.start();
                        mCallStateTips.setText("");
                        mCallStateTips.setVisibility(View.GONE);

                        if (getCallHandler() != null) {
                            // WHAT_ON_CODE_CALL_STATUS is sent to the call handler once the call is answered.
                            getCallHandler().sendMessage(getCallHandler().obtainMessage(WHAT_ON_CODE_CALL_STATUS));
                        }
                    }
                }

                break;

            case ECallReleased:
                try {
                    // Only the release of this screen's own call ends it.
                    if (callid != null && callid.equals(mCurrentCallId)) {
                        finishCalling();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected  void  onConnected() {
        super.onConnected();
        tipsTv.setText("");
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    protected void onDisconnect(Bundle b) {
        super.onDisconnect(b);
        tipsTv.setText(R.string.audio_tips_nonetwork);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAVChanged() {
        CallType type = ECDevice.getECVoipSetManager().getCallType(mCurrentCallId);
        if (type == CallType.VIDEO) {
            stop = false;
            cameraToggleBtn
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources()
                                    .getDrawable(R.drawable.im_selector_btn_video_on),
                            null, null);
        } else {
            cameraToggleBtn
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.im_selector_btn_video), null,
                            null);
            audioModeViewVisible();
        }
        toggleAVView(type);
    }


    /**
     * Shows the local and remote video and hides the accept row. The user info is made INVISIBLE
     * rather than GONE, so its layout space is kept. The camera switch appears only with more than
     * one camera, and the call is marked connected.
     */
    private void initResVideoSuccess() {
        mLoaclVideoView.setVisibility(View.VISIBLE);
        videoSurfaceviewLayout.setVisibility(View.VISIBLE);

        callReceiveLayout.setVisibility(View.GONE);
        mCallMute.setVisibility(View.VISIBLE);
        mCallHandFree.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.INVISIBLE);

        mCallStateTips.setText("");
        mCallStateTips.setVisibility(View.GONE);

        if (numberOfCameras > 1) {
            mCameraSwitch.setVisibility(View.VISIBLE);
        }
        isConnect = true;
    }

    /**
     * Saves a local call record in the message database only when the caller's jid is known. The
     * direction, category, type and status fields get fixed numeric values, both jid fields hold
     * the caller's full jid, and the body starts with a call-type tag followed by the tips text.
     */
    public void saveTipsMessage(String tips) {
        if (!TextUtils.isEmpty(userJid)) {
            SEIMMessage message = new SEIMMessage();
            message.cmDirection = 0;
            message.cmCategory = 8;
            message.cmType = 4;
            message.cmStatus = 0;
            message.cmJid = SEIMSdkHelper.getFullJid(userJid);
            message.cmUserJid = SEIMSdkHelper.getFullJid(userJid);
            message.friendNickName = userNickname;
            if (mCallType == CallType.VIDEO) {
                message.cmBody = "[视频通话]" + tips;
            } else {
                message.cmBody = "[语音通话]" + tips;
            }
            SEIMSdk.getInstance().saveMessageToDB(message);
        }
    }

    @Override
    protected void onKickedOff() {
        doHandUpReleaseCall();
    }
}
