/*
 * Singleton that drives the native calling engine and its sign-in to the server. getInstance
 * builds the one instance and initializes the native library, registering eventCallBack as the
 * native event entry point. connect stores the listeners and config from ECInitialize, opens a
 * per-sid log file and fetches a soft-switch address over HTTP; a good reply is parsed into a
 * SoftSwitch and passed to native registration. Native events go through eventCallBack to
 * NativeCallBackHandler, which reports back through onConnect, onDisconnectError,
 * onMessageSendReport and onLogout, and these post to the app's listeners on the UI thread. The
 * remaining methods are thin logged wrappers over NativeInterface audio, video, DTMF and network
 * calls.
 */
package com.synelix.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.CCP.phone.NativeInterface;
import com.synelix.sdk.ECChatManager;
import com.synelix.sdk.ECDevice;
import com.synelix.sdk.ECError;
import com.synelix.sdk.ECInitialize;
import com.synelix.sdk.OnChatReceiveListener;
import com.synelix.sdk.core.im.IMNativeObject;
import com.synelix.sdk.core.setup.SoftSwitch;
import com.synelix.sdk.core.setup.UserAgentConfig;
import com.synelix.sdk.core.voip.listener.OnVoipListener;
import com.synelix.sdk.debug.ECLog4Util;
import com.synelix.sdk.exception.CCPException;
import com.synelix.sdk.exception.ECClientException;
import com.synelix.sdk.net.AsyncECRequestRunner;
import com.synelix.sdk.net.InnerRequestListener;
import com.synelix.sdk.net.innerparse.SoftswitchParserManager;
import com.synelix.sdk.platformtools.Base64;
import com.synelix.sdk.platformtools.ECHandlerHelper;
import com.synelix.sdk.platformtools.UserAgentUtils;
import com.synelix.sdk.platformtools.VoiceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Implements the handler's listener interface so NativeCallBackHandler can report connection,
 * send-report and logout events back to this manager.
 */
public class ECControlManager implements NativeCallBackHandler.InnerOnServerConnectListener {

	private static final String TAG = "ECSDK.ECControlManager";

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance;
	 * destroy resets it so the next getInstance builds and initializes a fresh one.
	 */
	public static volatile ECControlManager sInstance = null;
	
	ECInitialize initialize;
	UserAgentConfig userAgentConfig;
	
	Context mContext;
	NativeCallBackHandler mNativeCallBackHandler;
	private ECDevice.OnECDeviceConnectListener mConnectListener;
	private ECChatManager.OnSendMessageListener mOnSendMessageListener;
	
	protected OnChatReceiveListener mChatReceiveListener;
	protected OnVoipListener.OnCallRecordListener callRecordListener;
	private ECDevice.OnLogoutListener mLogoutListener;
	
	public static final String DESTPHONE = "com.ccp.phone.destphone";
	public static final String SELFPHONE = "com.ccp.phone.selfphone";
	public static final String SENDER = "com.ccp.phone.sender";
	public static final String REASON = "com.ccp.phone.reason";
	public static final String MESSAGE = "com.ccp.phone.message";
	public static final String MEDIA_MESSAGE = "com.ccp.phone.mediamsg";
	public static final String CLOOPEN_REASON = "com.ccp.phone.cloopenreason";
	public static final String CBSTATE = "com.ccp.phone.cbstate";
	public static final String NS = "com.ccp.phone.ns";
	public static final String APN = "com.ccp.phone.apn";
	public static final String DEVICES_ARRAY = "com.ccp.phone.devices";
	public static final String MSGID = "com.ccp.phone.msgid";
	public static final String DESTIONATION = "com.ccp.phone.destionation";
	public static final String VOICE_AMPLITUDE = "com.ccp.phone.amplitude";

	protected OnVoipListener onECVoipListener;
	
	/**
	 * Set only after a soft-switch query succeeds; checkNormalSoftAddress reports on it.
	 */
	private SoftSwitch mSwitch;
	
	private ECControlManager(Context context) {
		super();
		this.mContext = context;
		this.mNativeCallBackHandler = NativeCallBackHandler.getInstance(context,this);
		ECLog4Util.v(TAG, "ECControlManager constructor ");
	}
	
	
	/**
	 * Only the first caller's context is kept; later calls return the existing instance and ignore
	 * their context. Native initialization runs once, inside the lock, right after construction,
	 * and its exception is rethrown to the caller.
	 */
	protected static ECControlManager getInstance(Context context) throws ECClientException {
		if (sInstance == null) {
			synchronized (ECControlManager.class) {
				if (sInstance == null) {
					sInstance = new ECControlManager(context);
					try {
						sInstance.initialize();
					} catch (ECClientException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
		}
		return sInstance;
	}
	
	public NativeCallBackHandler getmNativeCallBackHandler() {
		return mNativeCallBackHandler;
	}
	/**
	 * The user agent config is built only on the first connect and kept until destroy, so later
	 * ECInitialize params do not replace it; the listeners are refreshed on every call.
	 */
	public void connect(ECInitialize initialize,ECDevice.OnInitializeListener listener)  {
		this.initialize = initialize;
		if(this.userAgentConfig == null) {
			this.userAgentConfig = new UserAgentConfig(this.initialize.getInitializeParams());
		}
		
		this.mChatReceiveListener = initialize.getOnChatReceiveListener();
		
		this.mConnectListener = initialize.getOnDeviceConnectListener();
		this.onECVoipListener = initialize.getOnECVoipListener();
		this.callRecordListener = initialize.getOnCallRecordListener();
		// Log file is named after the sid in the app's files directory; createNewFile just returns
		// false when it already exists, so logging continues into the old file, and an IOException
		// only skips log redirection.
		File logFile = new File(mContext.getFilesDir(), 	this.userAgentConfig.getSid() + ".log");
		try {
			logFile.createNewFile();
			ECLog4Util.setOutputPath(logFile.getAbsolutePath(),"sdk",this.userAgentConfig.getSid());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Config is stored in Constants before the soft-switch query starts.
		Constants.setUserAgentConfig(this.userAgentConfig);
		doQuerySoftSwitchAddress();
	}
	
	/**
	 * Requires a prior connect only in the sense that native must be running; the listener is kept
	 * so either the native logout callback or the timer can reach it.
	 */
	public void disconnect(ECDevice.OnLogoutListener listener) {
		mLogoutListener = listener;
		
		NativeInterface.disConnectToCCP();
		
		// Forces the logout callback if it has not arrived after 10 seconds
		ECHandlerHelper.postDelayedRunnOnUI(disconnect, 10*1000L);
	}
	
	/**
	 * One shared Runnable instance, so onLogout can cancel exactly the pending timeout with
	 * removeCallbacksRunnOnUI.
	 */
	private final Runnable disconnect = new Runnable() {
		
		@Override
		public void run() {
			onLogout();
		}
	};
	
	/**
	 * Native is uninitialized first; instance fields are cleared only while a singleton exists,
	 * and clearing sInstance lets getInstance start over.
	 */
	public void destroy() {
		NativeInterface.unInitialize();
		if(sInstance != null) {
			this.initialize =  null;
			this.userAgentConfig =  null;
			this.mNativeCallBackHandler =  null;
			this.mConnectListener = null;
			this.mOnSendMessageListener=null;
			this.mChatReceiveListener = null;
			this.mLogoutListener =  null;
			this.onECVoipListener = null;
			sInstance = null;
		}
	}
	
	protected void initialize() throws ECClientException {
		// The signature string describes (int, String, byte[], int) returning Object and must
		// match eventCallBack below, or native cannot find the method.
		NativeInterface.setCallBackParams(this, "eventCallBack", "(ILjava/lang/String;[BI)Ljava/lang/Object;");
		// Audio context is given to native before NativeInterface.initialize runs.
		NativeInterface.setAudioContext(mContext);
		NativeInterface.initialize();
		NativeInterface.setTraceFlag(false);
		NativeInterface.setLogLevel(2);
		IMNativeObject.initIMNative();
		NativeInterface.setDtxEnabled(true);
		NativeInterface.setAudioConfig(ECDevice.AudioType.AUDIO_EC.getValue(), true, ECDevice.AudioMode.kEcAecm.getValue());
	}
	
	/**
	 * Called by native for every engine event; the returned object is passed straight back to
	 * native from NativeCallBackHandler.
	 */
	public Object eventCallBack(int event, String id, byte[] message, int state) {
		if(message != null) {
			ECLog4Util.d(TAG, "[ECCallControllerManager - eventCallBack] event： "+ event +" , length : "  + message.length +" ,state: "+state );
		}
		// Any exception raised while building the debug line is swallowed so logging can never
		// stop the event from being dispatched.
		try {
			ECLog4Util.d(TAG, "[ECCallControllerManager - eventCallBack]  event: "+ event +", id: " + id + ", message: " + ((message!=null)?new String(message):null) + ", state: " + state);
		} catch (Exception e) {
		}
		return this.mNativeCallBackHandler.eventCallBack(event, id, message, state);
	}
	
	void onNetworkChanged() {

	}
	
	protected void postCommand(Runnable runnable) {
		getCallCommandHandler().postCommand(runnable);
	}
	
	CallCommandHandler callCommandHandler;
	
	/**
	 * Created lazily on first use and then reused for all posted commands.
	 */
	protected  CallCommandHandler getCallCommandHandler() {
		if(this.callCommandHandler == null) {
			this.callCommandHandler = new CallCommandHandlerImpl();
		}
		return this.callCommandHandler;
	}
	
	/**
	 * True only when a soft-switch reply was parsed and its own validate check passes.
	 */
	public boolean checkNormalSoftAddress() {
		return mSwitch != null && mSwitch.validate();
	}
	
	/**
	 * Does nothing before the first connect or after destroy, because userAgentConfig is null
	 * then.
	 */
	public void doQuerySoftSwitchAddress() {
		if(userAgentConfig == null) 
			return ;
		doQuerySoftSwitchAddress(
				userAgentConfig.getPrivateCloud(), 
				userAgentConfig.getSid(), 
				userAgentConfig.getSubaccountid(), 
				userAgentConfig.getSubpassword());
	}
	
	private void doQuerySoftSwitchAddress(final String privateCloud,String sid,String subaccountid,String subpassword) {

		// One timestamp feeds both the md5 sig (subaccountid + subpassword + timestamp) and the
		// Base64 Authorization value "subaccountid:timestamp", so both stay consistent.
		String timestamptemp = VoiceUtil.formatTimestamp(System.currentTimeMillis());
		String sig = VoiceUtil.md5(subaccountid + subpassword + timestamptemp);
		
		// URL is the matrix "Switchs" path plus "/privateCloud" when one is set, e.g. privateCloud
		// "pc1" gives ".../Switchs/pc1?sig=...&deviceNo=...&ua=...".
		StringBuilder sb = Constants.buildMatrixUrl("Switchs");
		if(!TextUtils.isEmpty(privateCloud)) {
			sb.append("/").append(privateCloud);
		}
		sb.append("?sig=").append(sig);
		sb.append("&deviceNo=").append(VoiceUtil.createDeviceNo(mContext));
		sb.append("&ua=").append(Base64.encode(UserAgentUtils.getUser_Agent(mContext).getBytes()));
		String authorization = Base64.encode((subaccountid+":"+timestamptemp).getBytes());
		
		CCPParameters params = new CCPParameters();
		params.add("Authorization", authorization);
		String method = "GET";
		boolean enEncrypt = false;
		// Private cloud requests are sent encrypted via POST
		if(!TextUtils.isEmpty(privateCloud) && sb.indexOf(privateCloud) != -1) {
			enEncrypt = true;
			method = "POST";
			params.setParamerTagKey("Switch");
			params.add("validate", userAgentConfig.getValidate());
			params.add("voippwd", userAgentConfig.getPassword());
		}
		
		// Failures are reported as disconnect errors with fixed codes: request exception 170016,
		// null parse result 170000, parse or cast exception 170009, and later registration refusal
		// 170002.
		AsyncECRequestRunner.requestAsyncForEncrypt(sb.toString(), params, method,
				enEncrypt, new InnerRequestListener() {

					@Override
					public void onECRequestException(CCPException e) {
						e.printStackTrace();
						onDisconnectError(170016);
					}

					@Override
					public void onComplete(String msg) {

						try {
							Response response = 
									SoftswitchParserManager.getInstance().doParser(
											msg.contains("clpss")?910101:910100, 
											 new ByteArrayInputStream(msg.getBytes()));

							if (response == null) {
								ECLog4Util.e(TAG, "get soft address return null.");
								postDisconnectErrorWithMsg(String.valueOf(170000),"返回包体错误");
								return;
							}
							if (response.isError()) {// docode error 
								ECLog4Util.e(TAG, "get soft address return errors: " + response.statusCode);
								postDisconnectErrorWithMsg(response.statusCode,response.statusMsg);
								return;
							}
							// If the parser returned some other Response type, the cast throws and
							// the catch reports 170009.
							mSwitch = (SoftSwitch) response;
							ECLog4Util.d(TAG,"nwgid " + mSwitch.getNetworkGroupId());
							// Network group id reaches native before register so the connect uses
							// it.
							NativeInterface.SetNetworkGroupId(mSwitch.getNetworkGroupId());
							register(mSwitch);
						} catch (Exception e) {
							e.printStackTrace();
							postDisconnectErrorWithMsg(String.valueOf(170009),e.getMessage());
						}
					}
				});
	}
	
	/**
	 * A non-zero native return is an immediate failure; zero only means the request was posted,
	 * and the real outcome arrives later through onConnect or onDisconnectError.
	 */
	private void register(SoftSwitch mSwitch) {
		if (NativeInterface.connectToCCPWithXML(mSwitch.toXMLBody(), 
				userAgentConfig.getSid(), 
				userAgentConfig.getPassword(), mSwitch.getControl()) != 0) {
			postDisconnectErrorWithMsg(String.valueOf(170002),"注册返回错误码");
		} else {
			ECLog4Util.i(TAG, "[ECCallControllerManager - register] post register, sid: " + userAgentConfig.getSid());
		}
	}
	
	public ECDevice.ECDeviceState getDeviceState() {
		return Constants.getDeviceLineState();
	}


	@Override
	public void onConnect() {
		// Listener is read when the Runnable runs on the UI thread, so a destroy in between means
		// no callback.
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				if(mConnectListener != null) {
					ECLog4Util.i(TAG, "onConnect");
					mConnectListener.onConnect();
				}
			}
		});
	}

	@Override
	public void onDisconnectError(int error) {
		postDisconnectErrorWithMsg(String.valueOf(error),"");
		
	}
	
	/**
	 * Every disconnect error, with or without a message, funnels here; the ECError is built on the
	 * caller's thread and delivered on the UI thread.
	 */
	void postDisconnectErrorWithMsg(String error,String errMsg) {
		final ECError er = new ECError(error,errMsg);
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				if(mConnectListener != null) {
					ECLog4Util.i(TAG, "onDisconnect");
					mConnectListener.onDisconnect(er);
				}
			}
		});
	}
	
	/**
	 * Only the latest listener is kept; the returned string comes directly from native.
	 */
	public String sendTextMessage(String to, String text, String userdata, ECChatManager.OnSendMessageListener listener) {
		mOnSendMessageListener = listener;
		return NativeInterface.sendTextMessage(to, text, userdata);
	}
	
	@Override
	public void onMessageSendReport(String msgID, String dateCreated, int state) {
		// The report goes to ECMessageManager, not to the stored listener, which only acts as the
		// condition for forwarding.
		if(mOnSendMessageListener != null) {
			ECMessageManager.getInstance().onMessageSendReport(msgID, dateCreated, state);
		}
	}
	
	@Override
	public void onLogout() {
		// Runs from the native logout event or from the 10-second timer; cancelling the timer
		// first keeps the early native callback from being followed by the forced one.
		ECHandlerHelper.removeCallbacksRunnOnUI(disconnect);
		if(mLogoutListener != null) {
			mLogoutListener.onLogout();
		}
		
	}
	
	/**
	 * Version looks like "voice=true#video=false"; type 0 reads the voice entry, type 1 the video
	 * entry, e.g. type 1 yields "false" and returns false. An empty version returns true; no
	 * matching entry or any other type leaves subRes null, and the resulting exception returns
	 * false.
	 */
	protected boolean getVersionSupport(int type) {

		try {
			String ver = getVersion();
			ECLog4Util.e(TAG, "version not support" + ver);
			if (TextUtils.isEmpty(ver)) {
				return true;
			}
			// Version string holds '#'-separated entries such as "voice=true"
			String[] res = ver.split("#");
			String[] subRes = null;
			// When several entries match, the last one wins.
			for (int i = 0; i < res.length; i++) {
				switch (type) {
				case 0:
					if (res[i].startsWith("voice")) {
						subRes = res[i].split("=");
					}
					break;
				case 1:
					if (res[i].startsWith("video")) {
						subRes = res[i].split("=");
					}
					break;
				}
			}
			return Boolean.valueOf(subRes[1]);
		} catch (Exception ex) {
			return false;
		}
	}
	
	public String getVersion() {
		return NativeInterface.getVersion();
	}
	
	public int setMute(boolean on) {
		ECLog4Util.i(TAG, "[ECControllerManager - setMute] on/off: " + on);
		return NativeInterface.setMute(on);
	}

	public boolean getMuteStatus() {
		return NativeInterface.getMuteStatus();
	}

	public int enableLoudsSpeaker(boolean enable) {
		ECLog4Util.i(TAG, "[ECControllerManager - enableLoudsSpeaker] enable: " + enable);
		return NativeInterface.enableLoudsSpeaker(enable);
	}
	
	public boolean getLoudsSpeakerStatus() {
		return NativeInterface.getLoudsSpeakerStatus();
	}
	public int setFirewallPolicy(int firewallPolicy) {
		// Returns -1 without touching native once the singleton has been destroyed.
		if (sInstance == null)
			return -1;
		return NativeInterface.SetFirewallPolicy(firewallPolicy);
	}
	
	public void setNetworkType(int type, boolean notify, boolean roaming) {
		ECLog4Util.i(TAG, "[ECControllerManager - setNetworkType] type: " + type + ", connected: " + notify + ", reconnect: " + roaming);
		NativeInterface.setNetworkType(type, notify, roaming);
	}
	
	public String getNetworkStatistic(String callid) {
		ECLog4Util.i(TAG, "[ECControllerManager - getNetworkStatistic] callid: " + callid);
		return NativeInterface.getNetworkStatistic(callid);
	}
	
	public Object getLocalVideoSnapshot(String callid) {
		ECLog4Util.i(TAG, "[ECControllerManager - getLocalVideoSnapshot] callid: " + callid);
		return NativeInterface.getLocalVideoSnapshot(callid);
	}
	
	public Object getRemoteVideoSnapshot(String callid) {
		ECLog4Util.i(TAG, "[ECControllerManager - getRemoteVideoSnapshot] callid: " + callid);
		return NativeInterface.getRemoteVideoSnapshot(callid);
	}
	
	public int setVideoView(Object localVideoView, Object remoteVideoView) {
		// localVideoView must be non-null because the log line dereferences it.
		ECLog4Util.i(TAG, "[ECControllerManager - setVideoView] view: " + localVideoView.getClass().getSimpleName());
		return NativeInterface.setVideoView(localVideoView, remoteVideoView);
	}
	
	public int sendDTMF(String callid, char dtmf) {
		ECLog4Util.i(TAG, "[ECControllerManager - sendDTMF] callid: " + callid + " ,dtmf:" + dtmf);
		return NativeInterface.sendDTMF(callid, dtmf);
	}
	
	public int updateCallMedia(String callid, int request) {
		ECLog4Util.i(TAG, "[ECControllerManager - updateCallMedia] callid: " + callid + ", request: " + request);
		return NativeInterface.updateCallMedia(callid, request);
	}

	/**
	 * 对方要求切换媒体类型(即视频或语音),应答是否接受切换
	 * 
	 * @param callid 通话的会话ID
	 * @param action 接受或拒绝请求
	 * @return 接口调用结果
	 */
	public int answerCallMediaUpdate(String callid, int action) {
		ECLog4Util.i(TAG, "[ECControllerManager - answerCallMediaUpdate] callid: " + callid + ", action:" + action);
		return NativeInterface.answerCallMediaUpdate(callid, action);
	}	

	public String getSelfVoip() {
		// Empty string before the first connect and after destroy.
		return userAgentConfig != null ? userAgentConfig.getSid() : "";
	}
}
