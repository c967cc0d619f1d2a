/*
 * Launches PushServer.java as a child Java process on two free ports, points Constants' server and
 * HTTP addresses at it, and returns from start() only once its /clients endpoint answers. get()
 * and post() build their URL from Constants.httpAddress, so they depend on start() having run;
 * stop() kills the process and waits for it to exit. await() is also used by tests that wait for
 * work finishing on other threads.
 */
package com.igexin.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import sdk.push.service.core.manager.Constants;

/** Runs stubs/PushServer.java as the README starts it, on free ports, and points Constants at it. */
public class StubServer {
	/**
	 * freePort() binds port 0 and closes the socket again, so the child later binds a port that
	 * was free a moment before.
	 */
	final int tcpPort = freePort();
	final int httpPort = freePort();
	private Process process;

	public void start() throws Exception {
		// The java executable running the tests is reused, falling back to "java" on the PATH when
		// the process info gives no command.
		String java = ProcessHandle.current().info().command().orElse("java");
		process = new ProcessBuilder(java, "stubs/PushServer.java", "" + tcpPort, "" + httpPort)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Constants.serverAddress = "localhost:" + tcpPort;
		Constants.httpAddress = "http://localhost:" + httpPort;
		// A refused connection or an error status throws IOException, which here means not ready
		// yet.
		await(() -> {
			try {
				get("/clients");
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	public String get(String path) throws IOException {
		return request(path, null);
	}

	public String post(String path, byte[] body) throws IOException {
		return request(path, body);
	}

	private String request(String path, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.httpAddress + path).openConnection();
		// Setting doOutput makes HttpURLConnection send a POST with the body; without a body the
		// request is a GET.
		if (body != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(body);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs the main looper until the condition holds, for up to 20 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before every wait, so a condition that already holds returns at
		// once; between tries the main looper is idled so posted callbacks can run, then the
		// thread sleeps 20 ms.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
