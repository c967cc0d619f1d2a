/*
 * Finishes the popup activity when back reaches the dialog, returning true so the dialog does not
 * also handle it; every other key returns false and gets the dialog's own handling.
 */
package com.igexin.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the popup closes the activity, whose pause then reports doactionid. */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	final GexinSdkActivity activity;

	DialogKeyListener(GexinSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			return true;
		}
		return false;
	}
}
