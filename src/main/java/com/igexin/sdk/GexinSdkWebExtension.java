/*
 * Holds what the page-side object of the web popup needs: the activity showing the page, the
 * application context, the group and message ids, and the message's TrackInfo, all fixed at
 * construction.
 */
package com.igexin.sdk;

import android.content.Context;

import sdk.push.base.core.bean.TrackInfo;

/** The "sdk" object that the web popup's page sees. */
public class GexinSdkWebExtension {
	final GexinSdkActivity activity;
	final Context appContext;
	final String groupId;
	final String msgId;
	final TrackInfo trackInfo;

	public GexinSdkWebExtension(GexinSdkActivity activity, Context appContext, String groupId, String msgId,
			TrackInfo trackInfo) {
		this.activity = activity;
		this.appContext = appContext;
		this.groupId = groupId;
		this.msgId = msgId;
		this.trackInfo = trackInfo;
	}
}
