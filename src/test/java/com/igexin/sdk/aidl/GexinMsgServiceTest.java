/*
 * One end-to-end test of the AIDL interface: the service is created in Robolectric, its binder is
 * wrapped in the proxy, and every call goes through it to a StubServer. The registration calls are
 * checked against the exact ordered list the server recorded, so they must be made in this order
 * and each must have reached the server before /registrations is read. Stopping the server at the
 * end checks that bindPhoneAddress reports false when the server cannot be reached.
 */
package com.igexin.sdk.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.igexin.sdk.GexinMainService;
import com.igexin.sdk.StubServer;

import java.sql.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.common.base.log.Logger;
import sdk.push.service.core.manager.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class GexinMsgServiceTest {

	@Test
	public void clientApiThroughTheProxy() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GexinMsgService.dbHelper = null; // each test has a new data directory
		StubServer stub = new StubServer();
		stub.start();
		GexinMsgService service = Robolectric.buildService(GexinMsgService.class).create().get();
		IGexinMsgService api = new IGexinMsgServiceProxy(service.onBind(new Intent()));

		api.initialize("app1", "key1", "secret1");
		assertEquals("1.0.0", api.getVersion());

		ContentValues row = new ContentValues();
		row.put("key", "m1");
		row.put("appid", "app1");
		row.put("msgextra", "payload".getBytes());
		// The row is written straight into table_message2; getPayload finds it only when both
		// appid and key match, as the two null results show.
		new DatabaseHelper(app).getWritableDatabase().insert("table_message2", null, row);
		assertArrayEquals("payload".getBytes(), api.getPayload("cid", "pkg", "app1", "m1"));
		assertNull(api.getPayload("cid", "pkg", "app1", "m2"));
		assertNull(api.getPayload("cid", "pkg", "app2", "m1"));

		Tag chinese = new Tag();
		chinese.setName("vip1会员");
		chinese.setTypeInt();
		chinese.setValueInt(3);
		Tag date = new Tag();
		date.setName("since");
		date.setTypeDate();
		date.setValueDate(Date.valueOf("2026-01-02"));
		// This name fails the Tag filter, so the removetag record below has empty name, type and
		// value fields.
		Tag bad = new Tag();
		bad.setName("a/b");
		api.addTag(new Tag[] { chinese, date });
		api.removeTag(new Tag[] { bad });
		api.bindPushService("com.example");
		api.unbindPushService("com.example");
		api.feedbackAction("com.example", 7, "m1");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000000");
		assertEquals("13800000000", api.getPhoneAddress());
		assertTrue(api.bindPhoneAddress());

		// Every recorded query carries the client id and the appid and key given to initialize;
		// the secret does not appear in any of them.
		String creds = "cid=" + GexinMainService.getClientId() + "&appid=app1&appkey=key1";
		// Tags are sent in array order, and a date tag's value is written with a time of midnight.
		assertEquals(String.join("\n",
				"action=addtag&" + creds + "&name=vip1会员&type=int&value=3&name=since&type=date&value=2026-01-02 00:00:00",
				"action=removetag&" + creds + "&name=&type=&value=",
				"action=bind&" + creds + "&pkg=com.example",
				"action=unbind&" + creds + "&pkg=com.example",
				"action=feedback&" + creds + "&pkg=com.example&taskid=7&msgid=m1",
				"action=bindphone&" + creds + "&phone=13800000000"), stub.get("/registrations"));

		// The byte counters are static, so they are zeroed first; getNetstat must then leave both
		// above zero.
		GexinSdkNetstat.inboundBytes = GexinSdkNetstat.outboundBytes = 0;
		api.getNetstat(new GexinSdkNetstat());
		assertTrue(GexinSdkNetstat.inboundBytes > 0 && GexinSdkNetstat.outboundBytes > 0);

		// While logging is off the "hidden" line is not recorded, so exactly one entry for tag
		// "test" remains after it is turned on again.
		api.setLogEnable(false);
		ShadowLog.clear();
		Logger.info("test", "hidden");
		api.setLogEnable(true);
		Logger.info("test", "shown");
		assertEquals(1, ShadowLog.getLogsForTag("test").size());

		stub.stop();
		assertFalse(api.bindPhoneAddress());
	}
}
