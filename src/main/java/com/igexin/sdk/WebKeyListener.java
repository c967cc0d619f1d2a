/*
 * Catches back on the web popup's view: each press steps back through the WebView's history, and
 * once none is left it finishes the activity.
 */
package com.igexin.sdk;

import android.view.KeyEvent;
import android.view.View;

/** The back key goes back in the web popup while it can, then closes the activity. */
class WebKeyListener implements View.OnKeyListener {
	final GexinSdkActivity activity;

	WebKeyListener(GexinSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Acts on the press only, so one press makes one step, yet it returns true for the release
		// too so the view never sees back.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.finish();
			}
		}
		return true;
	}
}
