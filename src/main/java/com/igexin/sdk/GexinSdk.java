/*
 * Client-side calls into the SDK. Each action builds a GET to the server's /register path that
 * carries the action name, this client's id, the app's id and key, and parameters for that action.
 * The request then runs at once on the calling thread through ConnectionManager. A failed request
 * comes back as false and is not reported to listeners.
 */
package com.igexin.sdk;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import sdk.common.base.log.Logger;
import sdk.common.base.support.ConnectionManager;
import sdk.push.client.core.task.request.TaskBase;
import sdk.push.client.core.task.request.TaskRequest;
import sdk.push.service.core.manager.Constants;
import sdk.push.service.core.manager.SdkContext;

/** What client apps ask of the SDK; registrations go to the server's HTTP address with this client's id and the app's credentials. */
public class GexinSdk {
	private static final String VERSION = "1.0.0";

	public static String getVersion() {
		return VERSION;
	}

	public static void setLogEnable(boolean enable) {
		// Affects every Logger call in the process, not only the calls made from this class.
		Logger.enabled = enable;
	}

	public static void bindService(String packageName) {
		register("bind", "&pkg=" + encode(packageName));
	}

	public static void unbindService(String packageName) {
		register("unbind", "&pkg=" + encode(packageName));
	}

	public static void addTag(Tag[] tags) {
		register("addtag", tagParams(tags));
	}

	public static void removeTag(Tag[] tags) {
		register("removetag", tagParams(tags));
	}

	public static void feedbackAction(String packageName, int taskId, String messageId) {
		register("feedback", "&pkg=" + encode(packageName) + "&taskid=" + taskId + "&msgid=" + encode(messageId));
	}

	public static String getPhoneAddress() {
		TelephonyManager tm = (TelephonyManager) SdkContext.context.getSystemService(Context.TELEPHONY_SERVICE);
		// Can be null when the number is unknown; encode then sends it as an empty value.
		return tm.getLine1Number();
	}

	/** @return true when the server took the number */
	public static boolean bindPhoneAddress() {
		return register("bindphone", "&phone=" + encode(getPhoneAddress()));
	}

	private static String tagParams(Tag[] tags) {
		StringBuilder params = new StringBuilder();
		// Each tag adds its own name, type and value triple, so two tags give
		// "&name=a&type=t&value=1&name=b&type=t&value=2"; an empty array adds nothing.
		for (Tag tag : tags) {
			params.append("&name=").append(encode(tag.getName())).append("&type=").append(encode(tag.getType()))
					.append("&value=").append(encode(tag.getValue()));
		}
		return params.toString();
	}

	private static boolean register(String action, String params) {
		// For bindService("p"), the request is httpAddress followed by "/register?action=bind",
		// then the cid, appid and appkey parameters, then "&pkg=p".
		TaskBase task = new TaskBase(Constants.httpAddress + "/register?action=" + action + "&cid="
				+ encode(GexinMainService.getClientId()) + "&appid=" + encode(Constants.appId) + "&appkey="
				+ encode(Constants.appKey) + params);
		// now=true runs the request on this thread, so callers must not be on the main thread;
		// report=false keeps failures away from the listeners.
		return ConnectionManager.getInstance().submit(new TaskRequest(task), true, false);
	}

	private static String encode(String s) {
		// Null becomes an empty value rather than the text "null"; Uri.encode percent-escapes
		// every other character that is not URL-safe.
		return s == null ? "" : Uri.encode(s);
	}
}
