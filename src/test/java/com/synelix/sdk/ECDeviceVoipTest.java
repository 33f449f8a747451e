package com.synelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.CCP.phone.RemoteParty;
import com.CCP.platform.VoipPlatformServer;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.core.model.CallBackEntity;
import com.synelix.sdk.core.voip.listener.OnVoipListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK driven as the app's SDKCoreHelper drives it, against the native and platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ECDeviceVoipTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final List<Long> times = new ArrayList<Long>();
	private VoipPlatformServer platform;

	/** The app's listener: records what reaches it. */
	private class Listener implements ECDevice.OnECDeviceConnectListener, OnVoipListener {
		@Override
		public void onConnect() {
			events.add("connect");
		}

		@Override
		public void onDisconnect(ECError error) {
			events.add("disconnect " + error.errorCode);
		}

		@Override
		public void onCallEvents(VoipCall call) {
			events.add(call.getEcCallState() + " " + call.getCallId() + " " + call.getReason());
			times.add(SystemClock.uptimeMillis());
		}

		@Override
		public void onIncomingCall(String callid, String caller, CallType type) {
			events.add("incoming " + callid + " " + caller + " " + type);
		}

		@Override
		public void onSwitchCallMediaTypeResponse(String callid, CallType type) {
			events.add("media " + callid + " " + type);
		}

		@Override
		public void onVideoRatioChanged(String callid, int width, int height) {
			events.add("ratio " + callid + " " + width + "x" + height);
		}
	}

	@Before
	public void setUp() throws Exception {
		platform = new VoipPlatformServer(0, Collections.singletonMap("sub1", "token1"));
		RemoteParty.setAccounts("1001:pw1", "2002:pw2");
		RemoteParty.setAction(RemoteParty.ANSWER);
		RemoteParty.setRingMillis(2000);
		RemoteParty.setTalkMillis(0);
	}

	@After
	public void tearDown() {
		ECDevice.unInitial();
		platform.stop();
	}

	private void login(String account, String password) {
		final ECInitialize params = new ECInitialize();
		params.setServer("127.0.0.1", String.valueOf(platform.getPort()));
		params.setSubAccount("sub1", "token1");
		params.setVoipAccount(account, password);
		Listener listener = new Listener();
		params.setOnDeviceConnectListener(listener);
		params.setOnECVoipListener(listener);
		ECDevice.initial(context, new ECDevice.OnInitializeListener() {
			@Override
			public void onInitialized() {
				ECDevice.login(params);
			}

			@Override
			public void onError(Exception e) {
				events.add("init error");
			}
		});
		// the softswitch query runs on a background thread
		await(() -> events.size() > 0);
	}

	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void loginReportsSuccessOrTheFailureCode() {
		login("1001", "pw1");
		assertEquals("[connect]", events.toString());
		assertTrue(ECDevice.isInitialized());

		ECDevice.unInitial();
		assertFalse(ECDevice.isInitialized());
		events.clear();
		login("1001", "wrong");
		assertEquals("[disconnect 170005]", events.toString());
	}

	@Test
	public void voiceCallIsAnsweredAndReleasedByTheRemoteParty() {
		RemoteParty.setTalkMillis(5000);
		login("1001", "pw1");
		String id = ECDevice.getECVoipCallManager().makeCall(CallType.VOICE, "2002");
		idleFor(2300);
		idleFor(3000);
		assertEquals(3, ECDevice.getECVoipSetManager().getNetworkStatistic(id).getDuration());
		idleFor(2000);

		assertEquals("[connect, ECallProceeding " + id + " 0, ECallAlerting " + id + " 0, ECallAnswered " + id
				+ " 0, ECallReleased " + id + " 0]", events.toString());
		assertEquals(5000, times.get(3) - times.get(2));
	}

	@Test
	public void declinedCallFailsWithReason175603() {
		RemoteParty.setAction(RemoteParty.DECLINE);
		login("1001", "pw1");
		String id = ECDevice.getECVoipCallManager().makeCall(CallType.VOICE, "2002");
		idleFor(2300);

		assertEquals("ECallFailed " + id + " " + ECDevice.Reason.DECLINED.getStatus(), events.get(events.size() - 1));
		assertEquals(175603, ECDevice.Reason.DECLINED.getStatus());
	}

	@Test
	public void incomingCallIsAcceptedOrRejected() {
		login("1001", "pw1");
		String id = RemoteParty.callIn("2002", false);
		idleFor(0);
		assertEquals("incoming " + id + " 2002 VOICE", events.get(1));

		ECDevice.getECVoipCallManager().acceptCall(id);
		idleFor(0);
		assertEquals("ECallAnswered " + id + " 0", events.get(2));
		ECDevice.getECVoipCallManager().releaseCall(id);
		idleFor(0);
		assertEquals("ECallReleased " + id + " 0", events.get(3));

		String second = RemoteParty.callIn("2002", true);
		idleFor(0);
		assertEquals("incoming " + second + " 2002 VIDEO", events.get(4));
		ECDevice.getECVoipCallManager().rejectCall(second, ECDevice.Reason.DECLINED.getStatus());
		assertEquals("rejected 175603", RemoteParty.lastHeard());
		assertNull(ECDevice.getECVoipSetManager().getCallType(second));
	}

	@Test
	public void videoCallShowsTheRemotePictureAndIsAnsweredAsVideo() {
		login("1001", "pw1");
		String id = ECDevice.getECVoipCallManager().makeCall(CallType.VIDEO, "2002");
		ECDevice.getECVoipSetManager().setVideoView(new SurfaceView(context), null);
		idleFor(2300);

		assertEquals("ECallAnswered " + id + " 0", events.get(3));
		assertEquals("ratio " + id + " 352x288", events.get(4));
		assertEquals(CallType.VIDEO, ECDevice.getECVoipSetManager().getCallType(id));
	}

	@Test
	public void callBackReturnsTheResultCode() {
		login("1001", "pw1");
		final List<String> results = Collections.synchronizedList(new ArrayList<String>());
		String[] numbers = { "13800000002", "12ab" };
		for (int i = 0; i < numbers.length; i++) {
			CallBackEntity entity = new CallBackEntity();
			entity.setSrc("13800000001");
			entity.setSrcSerNum(numbers[i]);
			entity.setDest(numbers[i]);
			entity.setDestSerNum("13800000001");
			ECDevice.getECVoipCallManager().makeCallBack(entity, (err, callid, sessionid) -> results.add(err.errorCode));
			int count = i + 1;
			await(() -> results.size() == count);
		}
		assertEquals("[000000, 111001]", results.toString());
		assertEquals("[13800000001>13800000002]", platform.callbacks.toString());
	}
}
