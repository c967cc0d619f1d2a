/*
 * Sends boot-completed, connectivity-change and user-present broadcasts to the application and
 * checks that each one starts the main service. Idling the main looper lets the receiver run
 * before the started-service queue is read, and one started intent is taken per action, so each
 * action must start the service exactly once in turn. The action is the assertion message, which
 * names the one that failed.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GexinSdkReceiverTest {

	@Test
	public void bootConnectivityAndUnlockStartTheMainService() {
		Application app = RuntimeEnvironment.getApplication();
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION,
				Intent.ACTION_USER_PRESENT }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(action, GexinMainService.class.getName(), started.getComponent().getClassName());
		}
	}
}
