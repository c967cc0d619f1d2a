/*
 * Runs GexinMainService under Robolectric against a StubServer started fresh for each test,
 * driving the main looper by hand so heartbeat timing is exact. The first test checks the start at
 * boot, the spacing of beats and reconnecting after the server was down. The second pushes
 * messages and checks the stored row, the body files and the notifications, and that a bad body
 * does not drop the connection.
 */
package com.igexin.sdk;

import static com.igexin.sdk.StubServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.aidl.GexinMsgService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sdk.heartbeat.HeartbeatController;
import sdk.heartbeat.HeartbeatEvent;
import sdk.push.service.core.manager.SdkContext;

@RunWith(RobolectricTestRunner.class)
public class GexinMainServiceTest {
	final StubServer stub = new StubServer();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startStub() throws Exception {
		// The controller is a singleton that outlives each test, so every test first puts it
		// through a network switch.
		HeartbeatController.getInstance().onEvent(HeartbeatEvent.NETWORK_SWITCH);
		// each test has a new data directory
		ReflectionHelpers.setStaticField(GexinMsgService.class, "dbHelper", null);
		stub.start();
	}

	@After
	public void stopStub() throws Exception {
		stub.stop();
		// SdkContext.connected is static, so waiting here keeps the next test's start command from
		// being skipped as already connected.
		await(() -> !SdkContext.connected);
	}

	String clients() {
		try {
			return stub.get("/clients");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	ServiceController<GexinMainService> connect(Intent start) throws Exception {
		ServiceController<GexinMainService> service = Robolectric.buildService(GexinMainService.class, start).create()
				.startCommand(0, 1);
		// "- 0" is the stub's answer while it holds a connection that has sent no beat yet; after
		// beats it shows the client id and the count.
		await(() -> SdkContext.connected && clients().equals("- 0"));
		return service;
	}

	long networkErrors() {
		// Counts NETWORK_ERROR events in the PushClient log.
		return ShadowLog.getLogsForTag("PushClient").stream().filter(l -> l.msg.contains("event:NETWORK_ERROR")).count();
	}

	@Test
	public void bootConnectsBeatsAndReconnectsAfterTheServerWasDown() throws Exception {
		// The boot broadcast should start the service; its start intent is taken from the shadow
		// application.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ServiceController<GexinMainService> service = connect(shadowOf(app).getNextStartedService());

		// After 235 s the first beat has been sent and acked, and the controller has moved to
		// 355000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(235000));
		await(() -> HeartbeatController.getInstance().getInterval() == 355000);
		assertEquals(GexinMainService.getClientId() + " 1", clients());
		// Idling 354 s more leaves the count at 1, and one more second brings beat 2, so beats are
		// spaced by the 355000 ms interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(354000));
		// The sleep gives the socket threads time to deliver any early beat before the count is
		// checked.
		Thread.sleep(200);
		assertEquals(GexinMainService.getClientId() + " 1", clients());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		await(() -> clients().endsWith(" 2"));

		// Stopping the server ends the read loop, so connected drops and one NETWORK_ERROR is
		// logged.
		stub.stop();
		await(() -> !SdkContext.connected && networkErrors() == 1);
		// A start while the server is down tries again, fails to connect and logs a second error.
		service.startCommand(0, 2);
		await(() -> networkErrors() == 2);
		assertFalse(SdkContext.connected);

		// With the server back, a start command connects again.
		stub.start();
		service.startCommand(0, 3);
		await(() -> SdkContext.connected && clients().equals("- 0"));
	}

	/**
	 * Builds a body in the layout the tests feed the parser: "mms ", then for each part its name
	 * and type, each ended by a zero byte, a length byte followed by three zero bytes, and the
	 * data. A length above 127 wraps in the byte cast.
	 */
	static byte[] mms(String... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("mms ".getBytes());
		for (int i = 0; i < parts.length; i += 3) {
			byte[] data = parts[i + 2].getBytes();
			out.writeBytes((parts[i] + "\0" + parts[i + 1] + "\0").getBytes());
			out.writeBytes(new byte[] { (byte) data.length, 0, 0, 0 });
			out.writeBytes(data);
		}
		return out.toByteArray();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushedMessageIsStoredFetchedSavedAndNotified() throws Exception {
		connect(new Intent(app, GexinMainService.class));
		byte[] body = mms("a.txt", "text/plain", "hello", "b.bin", "application/octet-stream", "xyz");

		// kind 0 with payload "hi there": the message should be stored, its two parts saved under
		// mms/m1, and one notification posted with the payload as its text.
		stub.post("/push?appid=app1&msgid=m1&kind=0&payload=hi%20there", body);
		await(() -> notifications().size() == 1);
		File dir = new File(app.getFilesDir(), "mms/m1");
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(new File(dir, "a.txt").toPath()));
		assertArrayEquals("xyz".getBytes(), Files.readAllBytes(new File(dir, "b.bin").toPath()));
		assertEquals("hi there", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Reads the payload back from the stored row.
		assertArrayEquals("hi there".getBytes(), GexinMsgService.getIGexinMsg("app1", "m1", app));

		// kind 1 saves the body but posts no notification, so the count stays at 1.
		stub.post("/push?appid=app1&msgid=m2&kind=1&payload=quiet", body);
		await(() -> new File(app.getFilesDir(), "mms/m2/b.bin").length() == 3);
		assertEquals(1, notifications().size());

		byte[] bad = mms("c.txt", "text/plain", "data");
		// Overwrites the last of the four length bytes, so the declared length no longer matches
		// the four data bytes.
		bad[bad.length - 5] = 100;
		stub.post("/push?appid=app1&msgid=m3&kind=0&payload=bad", bad);
		await(() -> ShadowLog.getLogsForTag("PushClient").stream().anyMatch(l -> l.msg.contains("dataLength")));
		// The bad body is logged and nothing is saved, no notification is added, and the push
		// connection stays up.
		assertFalse(new File(app.getFilesDir(), "mms/m3").exists());
		assertEquals(1, notifications().size());
		assertTrue(SdkContext.connected);
	}
}
