/*
 * Serves the push service's remote calls inside the service process, after the stub has unpacked
 * the arguments. Most methods pass straight on to static GexinSdk methods. Payloads are read from
 * the message table through a database helper shared statically with GexinMsgService. initialize
 * stores its values in static Constants fields, so a later caller overwrites an earlier one.
 */
package com.igexin.sdk.aidl;

import android.database.Cursor;

import com.igexin.receiver.TrafficCounter;
import com.igexin.sdk.GexinSdk;
import sdk.push.service.core.manager.Constants;
import sdk.push.service.core.manager.DatabaseHelper;

class GexinMsgBinder extends IGexinMsgServiceStub {

	final GexinMsgService service;

	GexinMsgBinder(GexinMsgService service) {
		this.service = service;
	}

	@Override
	public void feedbackAction(String packageName, int taskId, String messageId) {
		GexinSdk.feedbackAction(packageName, taskId, messageId);
	}

	@Override
	public byte[] getPayload(String cid, String packageName, String rowId,String messageId) {
		// Stays null when either id is null or no row matches, and the stub then sends a null
		// array.
		byte[] msgextra = null;
		if (rowId!=null && messageId != null) {
			if (GexinMsgService.dbHelper == null) {
				GexinMsgService.dbHelper = new DatabaseHelper(service);
			}
			// Passes the column names key and appid beside messageId and rowId in the same
			// positions; cid and packageName play no part in the lookup.
			Cursor cursor = GexinMsgService.dbHelper.query("table_message2",
					new String[] { "key", "appid" }, new String[] { messageId,rowId }, null, null);
			cursor.moveToFirst();
			// Only the first matching row's msgextra blob is used.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				msgextra = cursor.getBlob(cursor.getColumnIndex("msgextra"));
			}
			cursor.close();
		}
		return msgextra;
	}

	@Override
	public String getVersion() {
		return GexinSdk.getVersion();
	}

	@Override
	public void initialize(String packageName, String appKey, String appSecret) {
		Constants.appSecret = appSecret;
		Constants.appKey = appKey;
		Constants.appId = packageName;
	}

	@Override
	public void bindPushService(String packageName) {
		GexinSdk.bindService(packageName);
	}

	@Override
	public void getNetstat(GexinSdkNetstat gexinSdkNetstat) {
		// The argument object is not touched; the counters are static, so the instance the stub
		// writes back already carries these values.
		GexinSdkNetstat.inboundBytes = TrafficCounter.getInboundBytes();
		GexinSdkNetstat.outboundBytes = TrafficCounter.getOutboundBytes();
	}

	@Override
	public void unbindPushService(String packageName) {
		GexinSdk.unbindService(packageName);
	}

	@Override
	public void addTag(Tag[] tags) {
		GexinSdk.addTag(tags);
	}

	@Override
	public void removeTag(Tag[] tags) {
		GexinSdk.removeTag(tags);
	}
	
	@Override
	public void setLogEnable(boolean enable) {
		GexinSdk.setLogEnable(enable);
	}
	
	@Override
	public String getPhoneAddress() {
		return GexinSdk.getPhoneAddress();
	}

	@Override
	public boolean bindPhoneAddress() {
		return GexinSdk.bindPhoneAddress();
	}
}
