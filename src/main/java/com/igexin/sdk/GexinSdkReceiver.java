/*
 * Starts GexinMainService when the device finishes booting, when network connectivity changes, or
 * when the user unlocks the screen. Each of these three actions builds the same explicit service
 * intent from the application context, and any other action is only logged.
 */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import sdk.common.base.log.Logger;

public class GexinSdkReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Logger.info(this.getClass().getSimpleName(), "Receiver:Action-> " + intent.getAction());
		// Starting a service that is already running does not create a second instance, so
		// repeated connectivity broadcasts only repeat the start request.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent start = new Intent(context.getApplicationContext(), GexinMainService.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(start);
			Logger.verbose("GexinSdk", "GexinSdkReceiver received boot_completed");
		}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			Intent start = new Intent(context.getApplicationContext(), GexinMainService.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(start);
			Logger.verbose("GexinSdk", "GexinSdkReceiver received CONNECTIVITY_CHANGE");
		}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
			Intent start = new Intent(context.getApplicationContext(), GexinMainService.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(start);
			Logger.verbose("GexinSdk", "GexinSdkReceiver received USER_PRESENT");
		}
	}
}
