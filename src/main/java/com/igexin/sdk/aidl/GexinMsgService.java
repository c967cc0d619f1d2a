/*
 * Android service that hands out the binder for the push calls and offers a static lookup of a
 * stored message payload by key. onCreate records the application context in SdkContext before any
 * client can bind.
 */
package com.igexin.sdk.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import sdk.push.service.core.manager.DatabaseHelper;
import sdk.push.service.core.manager.SdkContext;
import sdk.common.base.log.Logger;

import java.util.HashMap;

public class GexinMsgService extends Service {

	public static int count = 0;

	public static HashMap pushMessageMap=new HashMap();
	
	/**
	 * There is one binder per service instance, and onBind returns this same object for every
	 * intent.
	 */
	public IGexinMsgServiceStub binder = new GexinMsgBinder(this);

	/**
	 * Shared with GexinMsgBinder.getPayload and created lazily from whichever context first needs
	 * it.
	 */
	static DatabaseHelper dbHelper = null;

	public static byte[] getIGexinMsg(String packageName, String key, Context context) {
		byte[] msgextra = null;
		if (packageName!=null && key != null) {
			Logger.log("GexinMsgService", "appid=" + packageName + "   msgid=" + key);
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(context);
			}
			// Matches on key alone; the method returns null when either argument is null or no row
			// is found.
			Cursor cursor = dbHelper.query("table_message2",
					new String[] { "key" }, new String[] { key }, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				msgextra = cursor.getBlob(cursor
						.getColumnIndex("msgextra"));
			}
			dbHelper.close();
			cursor.close();
		}
		return msgextra;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SdkContext.context = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
