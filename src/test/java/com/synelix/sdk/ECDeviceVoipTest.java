/*
 * Exercises the VoIP SDK's start-up and call reporting under Robolectric, with a local platform
 * server and a scripted remote party. setUp creates the platform server with port 0 and one
 * sub-account and token, and reads its port back through getPort at login. It also registers two
 * accounts with RemoteParty, with ANSWER and a 2000 ms ring time. login initialises ECDevice and
 * logs in from the initialise callback. Every callback the SDK makes becomes a line in events, so
 * the assertions depend on the text format Listener writes.
 */
package com.synelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.CCP.phone.RemoteParty;
import com.CCP.platform.VoipPlatformServer;
import com.synelix.sdk.ECDevice.CallType;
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
	/**
	 * Synchronized because SDK callbacks may add from another thread while the test thread reads
	 * and clears the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private VoipPlatformServer platform;

	/** The app's listener: records what reaches it. */
	private class Listener implements ECDevice.OnECDeviceConnectListener, OnVoipListener {
		@Override
		public void onConnect() {
			events.add("connect");
		}

		@Override
		public void onDisconnect(ECError error) {
			// A failed login arrives here, and only the error code goes into the line.
			events.add("disconnect " + error.errorCode);
		}

		@Override
		public void onCallEvents(VoipCall call) {
			events.add(call.getEcCallState() + " " + call.getCallId() + " " + call.getReason());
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
	}

	@After
	public void tearDown() {
		// ECDevice state is static and outlives this test instance; unInitial clears it, as the
		// first test checks through isInitialized.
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
				// Login starts only after initialisation has reported success.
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

	/**
	 * Polls for up to 10 s. Each round runs the tasks pending on the main looper, so callbacks
	 * posted there can record events, then sleeps 10 ms so background threads can progress. It
	 * returns quietly on timeout or interrupt, leaving the caller's assertion to fail.
	 */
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
		// Advances the main looper's clock by ms and runs whatever falls due, without waiting in
		// real time.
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
		// The wrong password must produce exactly one disconnect with code 170005, and no connect.
		assertEquals("[disconnect 170005]", events.toString());
	}

	@Test
	public void declinedCallFailsWithReason175603() {
		RemoteParty.setAction(RemoteParty.DECLINE);
		login("1001", "pw1");
		String id = ECDevice.getECVoipCallManager().makeCall(CallType.VOICE, "2002");
		// Moves the main looper 300 ms past the 2000 ms ring time set in setUp before the events
		// are checked.
		idleFor(2300);

		// The expected line is built the way onCallEvents writes it: state, call id, then the
		// DECLINED reason's status.
		assertTrue(events.contains("ECallFailed " + id + " " + ECDevice.Reason.DECLINED.getStatus()));
	}
}
