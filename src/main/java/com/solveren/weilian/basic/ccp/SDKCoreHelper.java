/*
 * Connects the app to the VoIP SDK and relays its events. init reads the stored VoIP account and
 * starts SDK initialization with a 30-second timeout, or goes straight to login when already
 * initialized. onInitialized logs in with server, sub-account and VoIP credentials and registers
 * this object for events. The first connect, disconnect, init error or timeout is reported once to
 * the RegistCallBack, guarded by mRegistReported. Connection and call events also go as Messages
 * to the Handler from setHandler. Incoming calls open the incoming-call screen.
 */
package com.solveren.weilian.basic.ccp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solveren.weilian.AppConfig;
import com.solveren.weilian.Constants;
import com.solveren.weilian.WeiLian;
import com.solveren.weilian.plugins.im.ui.activity.ccp.CCPCallInActivity;
import com.synelix.sdk.ECDevice;
import com.synelix.sdk.ECError;
import com.synelix.sdk.ECInitialize;
import com.synelix.sdk.VoipCall;
import com.synelix.sdk.core.voip.listener.OnVoipListener;

/**
 * 容联云通讯（VoIP SDK）的接入：用登录时取得的VoIP账号初始化并登录SDK，
 * 把连接结果回调给登录/注册界面，把通话事件转给通话界面的Handler，来电时打开来电界面。
 */
public class SDKCoreHelper implements ECDevice.OnInitializeListener, ECDevice.OnECDeviceConnectListener,
        OnVoipListener {

    public static final String TAG = "SDKCoreHelper";

    /** 注册成功 */
    public static final int WHAT_ON_CONNECT = 0x2000;
    /** 注册失败/断开 */
    public static final int WHAT_ON_DISCONNECT = 0x2001;
    /** 通话状态 */
    public static final int WHAT_ON_CALL_PROCEEDING = 0x2003;
    public static final int WHAT_ON_CALL_ALERTING = 0x2004;
    public static final int WHAT_ON_CALL_ANSWERED = 0x2005;
    public static final int WHAT_ON_CALL_FAILED = 0x2006;
    public static final int WHAT_ON_CALL_RELEASED = 0x2007;
    public static final int WHAT_ON_CALL_PAUSED = 0x2008;
    /**
     * These are the Message.what codes the call screen's Handler receives; each must stay distinct
     * from the other codes here.
     */
    public static final int WHAT_ON_CALL_PAUSED_BY_REMOTE = 0x2010;
    /** 视频画面尺寸变化 */
    public static final int WHAT_ON_CALL_VIDEO_RATIO_CHANGED = 0x2014;
    /** 音视频切换 */
    public static final int WHAT_ON_CALL_AV_CHANGED = 0x2015;
    /** 初始化失败（没有VoIP账号、SDK初始化出错或超时） */
    public static final int WHAT_INIT_ERROR = 0x200A;

    /** 来电界面读取的参数 */
    public static final String EXTRA_CALLER = "com.ccp.phone.caller";
    /**
     * Read back by CCPCallInActivity; the call type goes in as the SDK's CallType value.
     */
    public static final String EXTRA_CALLID = "com.ccp.phone.callid";
    public static final String EXTRA_CALLTYPE = "com.ccp.phone.calltype";

    /** 等待注册结果的最长时间 */
    private static final long REGIST_TIMEOUT = 30 * 1000L;

    /**
     * Lazily created single instance.
     */
    private static SDKCoreHelper sInstance;

    /**
     * Main-looper handler used only for the registration timeout, so the timeout and its removal
     * run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RegistCallBack mRegistCallback;
    /**
     * May be null, in which case sendHandlerMessage drops events.
     */
    private Handler mHandler;
    /** 本次 init 是否已回调过注册结果 */
    private boolean mRegistReported = true;

    public interface RegistCallBack {
        void onRegistResult(int reason, String msg);
    }

    private SDKCoreHelper() {
    }

    public static synchronized SDKCoreHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    public void setRegistCallback(RegistCallBack callback) {
        mRegistCallback = callback;
    }

    /**
     * 通话界面的Handler，接收连接和通话事件
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * All SDK and activity-start calls in this class use this one context from WeiLian.
     */
    private Context getContext() {
        return WeiLian.getInstance();
    }

    /**
     * 用保存的VoIP账号初始化并登录SDK，结果经 RegistCallBack 回调
     */
    public void init() {
        String voipAccount = WeiLian.getProperty(Constants.CCP.CCP_VOIP_ACCOUNT);
        String voipPassword = WeiLian.getProperty(Constants.CCP.CCP_VOIP_PASSWORD);
        // Opens a new reporting window: the first result after this point reaches the callback.
        mRegistReported = false;
        if (TextUtils.isEmpty(voipAccount) || TextUtils.isEmpty(voipPassword)) {
            Log.e(TAG, "init fail: no voip account");
            // Missing credentials fail at once with WHAT_INIT_ERROR and no SDK call.
            reportRegist(WHAT_INIT_ERROR, "no voip account");
            return;
        }
        if (ECDevice.isInitialized()) {
            // 已初始化时直接重新登录
            onInitialized();
            return;
        }
        // Removing first keeps at most one timeout pending when init is called again; the 30
        // seconds count from this call.
        mMainHandler.removeCallbacks(mRegistTimeout);
        mMainHandler.postDelayed(mRegistTimeout, REGIST_TIMEOUT);
        // The SDK then calls onInitialized or onError on this object.
        ECDevice.initial(getContext(), this);
    }

    /**
     * 注销并释放SDK，未初始化时什么也不做
     */
    public void unInitial() {
        // Cancels the timeout and closes the reporting window, so SDK events after this do not
        // reach the RegistCallBack.
        mMainHandler.removeCallbacks(mRegistTimeout);
        mRegistReported = true;
        if (ECDevice.isInitialized()) {
            ECDevice.unInitial();
        }
    }

    private final Runnable mRegistTimeout = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "regist timeout");
            reportRegist(WHAT_INIT_ERROR, "regist timeout");
        }
    };

    /**
     * One result per init: if onConnect arrives at 5 s it is reported and the 30-second timeout is
     * removed; if nothing arrives, the timeout reports WHAT_INIT_ERROR and a later connect is not
     * reported to the callback.
     */
    private void reportRegist(int reason, String msg) {
        if (mRegistReported) {
            return;
        }
        mRegistReported = true;
        mMainHandler.removeCallbacks(mRegistTimeout);
        if (mRegistCallback != null) {
            mRegistCallback.onRegistResult(reason, msg);
        }
    }

    @Override
    public void onInitialized() {
        // Builds login settings from AppConfig's server and port and the stored sub-account and
        // VoIP credentials; registering this object here routes connect, disconnect and call
        // events to the methods below.
        ECInitialize params = new ECInitialize();
        params.setServer(AppConfig.getCCPService(), AppConfig.getCCPPort());
        params.setSubAccount(WeiLian.getProperty(Constants.CCP.CCP_SUB_ACCOUNT),
                WeiLian.getProperty(Constants.CCP.CCP_SUB_TOKEN));
        params.setVoipAccount(WeiLian.getProperty(Constants.CCP.CCP_VOIP_ACCOUNT),
                WeiLian.getProperty(Constants.CCP.CCP_VOIP_PASSWORD));
        params.setOnDeviceConnectListener(this);
        params.setOnECVoipListener(this);
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception exception) {
        Log.e(TAG, "ECSDK init error: " + exception.getMessage());
        reportRegist(WHAT_INIT_ERROR, exception.getMessage());
    }

    @Override
    public void onConnect() {
        Log.i(TAG, "ECSDK connect");
        // Reports to the RegistCallBack only the first time, but notifies the call screen's
        // Handler every time.
        reportRegist(WHAT_ON_CONNECT, "");
        sendHandlerMessage(WHAT_ON_CONNECT, null);
    }

    @Override
    public void onDisconnect(ECError error) {
        // A null error gives empty strings; the callback message prefers the error text and falls
        // back to the code when the text is empty.
        String code = error == null ? "" : error.errorCode;
        String msg = error == null ? "" : error.errorMsg;
        Log.e(TAG, "ECSDK disconnect " + code + " " + msg);
        reportRegist(WHAT_ON_DISCONNECT, TextUtils.isEmpty(msg) ? code : msg);
        // The Handler gets both parts under the keys error and msg.
        Bundle bundle = new Bundle();
        bundle.putString("error", code);
        bundle.putString("msg", msg);
        sendHandlerMessage(WHAT_ON_DISCONNECT, bundle);
    }

    @Override
    public void onCallEvents(VoipCall voipCall) {
        // Events without a call or a state are dropped.
        if (voipCall == null || voipCall.getEcCallState() == null) {
            return;
        }
        int what;
        switch (voipCall.getEcCallState()) {
            case ECallProceeding:
                what = WHAT_ON_CALL_PROCEEDING;
                break;
            case ECallAlerting:
                what = WHAT_ON_CALL_ALERTING;
                break;
            case ECallAnswered:
                what = WHAT_ON_CALL_ANSWERED;
                break;
            case ECallFailed:
                what = WHAT_ON_CALL_FAILED;
                break;
            case ECallReleased:
                what = WHAT_ON_CALL_RELEASED;
                break;
            case ECallPaused:
                what = WHAT_ON_CALL_PAUSED;
                break;
            case ECallPausedByRemote:
                what = WHAT_ON_CALL_PAUSED_BY_REMOTE;
                break;
            // Any other call state is not forwarded.
            default:
                return;
        }
        // The VoipCall itself is the Message object, so the Handler reads call details from it.
        sendHandlerMessage(what, voipCall);
    }

    /**
     * 来电：打开来电界面
     */
    @Override
    public void onIncomingCall(String callid, String caller, ECDevice.CallType callType) {
        Log.i(TAG, "incoming call " + callid + " from " + caller + " " + callType);
        Intent intent = new Intent(getContext(), CCPCallInActivity.class);
        intent.putExtra(EXTRA_CALLER, caller);
        intent.putExtra(EXTRA_CALLID, callid);
        intent.putExtra(EXTRA_CALLTYPE, callType);
        // Starts the screen in a new task, which Android requires when the starting context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void onSwitchCallMediaTypeResponse(String callid, ECDevice.CallType callType) {
        // Only the call id is forwarded; the new call type is not passed on.
        sendHandlerMessage(WHAT_ON_CALL_AV_CHANGED, callid);
    }

    @Override
    public void onVideoRatioChanged(String callid, int width, int height) {
        // The Handler reads the values under the keys callid, width and height.
        Bundle bundle = new Bundle();
        bundle.putString("callid", callid);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        sendHandlerMessage(WHAT_ON_CALL_VIDEO_RATIO_CHANGED, bundle);
    }

    /**
     * Drops the event when no Handler is set; otherwise the message is queued on that Handler's
     * own looper.
     */
    private void sendHandlerMessage(int what, Object obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what, obj);
            mHandler.sendMessage(msg);
        }
    }
}
