/*
 * Click handler for the popup's first button, which the activity installs as the dialog's positive
 * button.
 */
package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import sdk.push.base.core.bean.PopupBean;
import sdk.push.base.core.bean.PopupButton;

class PopupPositiveListener implements OnClickListener{
	final PopupBean popupBean;
	final GexinSdkActivity activity;
	
	PopupPositiveListener(GexinSdkActivity activity, PopupBean popupBean){
		this.activity = activity;
		this.popupBean = popupBean;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = activity.createResultIntent(activity.groupId, activity.msgId,
				((PopupButton) popupBean.getButtons().get(0)).getActionId());
		activity.sendBroadcast(intent);
		activity.sendBroadcastOnPause = false;
		activity.finish();
	}
	
}
